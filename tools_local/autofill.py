import re, sys, collections
spec = open('tools_local/beans.spec').read().split('\n')
# find class header lines
hdr = collections.defaultdict(list)
for i, l in enumerate(spec):
    s = l.strip()
    if s.startswith('@'):
        hdr[s[1:].split()[0].rsplit('.',1)[1]].append(i)
    elif s.startswith('.'):
        hdr[s[1:].split()[0]].append(i)
def fields_of(i):
    ind = len(spec[i]) - len(spec[i].lstrip())
    out = set()
    j = i + 1
    while j < len(spec):
        l = spec[j]; s = l.strip()
        if s.startswith('@'): break
        li = len(l) - len(l.lstrip())
        if s and li <= ind and not spec[i].strip().startswith('@'): break
        if s and li == ind + 1 and not s[0] in '.!%^':
            out.add(s.split(' @')[0].split()[-1])
        j += 1
    return out
add = collections.defaultdict(dict)
amb = set()
for line in open('/tmp/myerrs.txt'):
    m = re.match(r'\d+ (.*?) \| (.*?) \| (.*?) @ (.*)', line.strip())
    if not m: continue
    msg, sym, loc, where = m.groups()
    t = re.search(r'(?:of type|class)\s+(\S+)', loc)
    if not t: continue
    t = t.group(1)
    if t not in hdr: continue
    if len(hdr[t]) > 1: amb.add(t + ' ' + sym + ' ' + where); continue
    sm = re.match(r'symbol:\s+method (get|set|is)([A-Z_]\w*)\((.*)\)', sym)
    if not sm: continue
    kind, nm, arg = sm.groups()
    name = nm[0].lower() + nm[1:]
    typ = 'String'
    if kind == 'is':
        typ = 'boolean'; name = 'is' + nm
    elif kind == 'set' and arg in ('int', 'boolean', 'long', 'Integer', 'double', 'float'):
        typ = arg
        if arg == 'boolean': name = 'is' + nm if not nm.startswith('Is') else nm[0].lower()+nm[1:]
    elif kind == 'set' and arg not in ('String',) and not arg.startswith('"') and arg:
        typ = 'String'
    i = hdr[t][0]
    have = fields_of(i)
    if name in have: continue
    add[i].setdefault(name, typ)
for i in sorted(add, reverse=True):
    ind = len(spec[i]) - len(spec[i].lstrip()) + 1
    for name, typ in sorted(add[i].items(), reverse=True):
        spec.insert(i + 1, ' ' * ind + typ + ' ' + name)
open('tools_local/beans.spec', 'w').write('\n'.join(spec))
print('\n'.join(sorted(amb)))
