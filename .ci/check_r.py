"""check_r.py GEN_R APP_R: fails when aapt's R (GEN_R) has a resource that the app's R.java lacks or numbers differently."""
import re, sys

def read(path):
    res, cur = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            cur = m.group(1)
        for name, num in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line):
            res[cur + "/" + name] = num.lower()
    return res

gen, app = read(sys.argv[1]), read(sys.argv[2])
bad = [k for k in sorted(gen) if app.get(k) != gen[k]]
for k in bad:
    print("R mismatch: %s is %s in aapt's R, %s in R.java" % (k, gen[k], app.get(k, "missing")))
sys.exit(1 if bad else 0)
