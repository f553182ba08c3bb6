import re, collections, sys
d = collections.defaultdict(set)
for line in open('/tmp/myerrs.txt'):
    m = re.match(r'\d+ (.*?) \| (.*?) \| (.*?) @ (.*)', line.strip())
    if not m: continue
    msg, sym, loc, where = m.groups()
    t = re.search(r'(?:of type|class|interface)\s+(\S+)', loc)
    t = t.group(1) if t else (msg if not loc else loc)
    d[t].add(sym.replace('symbol:','').strip() + '   #' + where.split('/')[-1])
only = set(sys.argv[1:])
for t in sorted(d):
    if only and t not in only: continue
    print('==', t)
    seen=set()
    for s in sorted(d[t]):
        k=s.split('#')[0].strip()
        if k in seen: continue
        seen.add(k); print('   ', s)
