#!/usr/bin/env python3
"""Generate Java bean files from a compact spec (indent-based nesting).
Spec lines:
  @pkg.Class [extends X] [implements Y]   top-level class header
  .Nested [extends X] [implements Y]       nested static class (indent = depth)
  Type name                                field with getter/setter
  !raw java line                           copied into current class body
  ^import a.b.C                            import for current file
"""
import sys, os, re

ROOT = 'src/main/java'

def cap(n):
    return n[0].upper() + n[1:]

def emit_class(cls, depth, top):
    ind = '    ' * depth
    out = []
    for a in cls.get('annos', []):
        out.append(ind + a)
    hdr = ind + 'public ' + ('' if top else 'static ') + 'class ' + cls['name']
    if cls.get('extends'): hdr += ' extends ' + cls['extends']
    if cls.get('implements'): hdr += ' implements ' + cls['implements']
    out.append(hdr + ' {')
    out.append('')
    if 'Serializable' in (cls.get('implements') or ''):
        out.append(ind + '    private static final long serialVersionUID = 1L;')
        out.append('')
    for t, n in cls['fields']:
        for a in cls.get('fannos', {}).get(n, []):
            out.append(f'{ind}    {a}')
        out.append(f'{ind}    private {t.lstrip("-")} {n};')
    if cls['fields']:
        out.append('')
    for t, n in cls['fields']:
        if t.startswith('-'):
            continue
        if t == 'boolean' and re.match(r'is[A-Z]', n):
            g = n; s = 'set' + n[2:]
        elif t == 'boolean':
            g = 'is' + cap(n); s = 'set' + cap(n)
        else:
            g = 'get' + cap(n); s = 'set' + cap(n)
        out.append(f'{ind}    public {t} {g}() {{')
        out.append(f'{ind}        return {n};')
        out.append(f'{ind}    }}')
        out.append('')
        out.append(f'{ind}    public void {s}({t} {n}) {{')
        out.append(f'{ind}        this.{n} = {n};')
        out.append(f'{ind}    }}')
        out.append('')
    for r in cls['raw']:
        out.append(ind + '    ' + r)
    if cls['raw']:
        out.append('')
    for c in cls['nested']:
        out.extend(emit_class(c, depth + 1, False))
        out.append('')
    while out and out[-1] == '':
        out.pop()
    out.append(ind + '}')
    return out

def parse_header(s):
    parts = s.split()
    d = {'name': parts[0], 'fields': [], 'raw': [], 'nested': [], 'imports': []}
    i = 1
    while i < len(parts):
        if parts[i] == 'extends': d['extends'] = parts[i+1]; i += 2
        elif parts[i] == 'implements': d['implements'] = parts[i+1]; i += 2
        else: raise SystemExit('bad header ' + s)
    return d

def main(spec):
    files = []
    stack = []  # (indent, cls)
    for line in open(spec):
        if not line.strip() or line.strip().startswith('#'):
            continue
        indent = len(line) - len(line.lstrip(' '))
        s = line.strip()
        if s.startswith('@'):
            full = s[1:].split()[0]
            pkg, name = full.rsplit('.', 1)
            cls = parse_header(name + s[1 + len(full):])
            cls['pkg'] = pkg
            files.append(cls)
            stack = [(-1, cls)]
            continue
        while len(stack) > 1 and stack[-1][0] >= indent:
            stack.pop()
        cur = stack[-1][1]
        if s.startswith('.'):
            c = parse_header(s[1:])
            cur['nested'].append(c)
            stack.append((indent, c))
        elif s.startswith('!'):
            cur['raw'].append(s[1:].lstrip() if s[1:2] == ' ' else s[1:])
        elif s.startswith('^'):
            files[-1]['imports'].append(re.sub(r'^import\s+','',s[1:].strip()))
        elif s.startswith('%'):
            cur.setdefault('annos', []).append(s[1:].strip())
        else:
            anno = None
            if ' @' in s:
                s, anno = s.split(' @', 1); anno = '@' + anno
            t, n = s.rsplit(None, 1)
            cur['fields'].append((t, n))
            if anno: cur.setdefault('fannos', {}).setdefault(n, []).append(anno)
    for cls in files:
        path = os.path.join(ROOT, cls['pkg'].replace('.', '/'), cls['name'] + '.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = emit_class(cls, 0, True)
        text = 'package ' + cls['pkg'] + ';\n\n'
        imps = list(cls['imports'])
        alltext = '\n'.join(body)
        if 'Serializable' in alltext and 'java.io.Serializable' not in imps: imps.append('java.io.Serializable')
        if re.search(r'\bList<', alltext) and 'java.util.List' not in imps: imps.append('java.util.List')
        if imps:
            text += ''.join('import ' + i + ';\n' for i in sorted(imps)) + '\n'
        text += alltext + '\n'
        open(path, 'w').write(text)
        print('wrote', path)

main(sys.argv[1])
