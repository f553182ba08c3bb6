#!/usr/bin/env python3
import re, sys, collections, glob, os
dirs = ['cc/raltanix/app/utils','cc/raltanix/app/core/log','cc/raltanix/app/constants','cc/raltanix/app/models','cc/raltanix/app/network','cc/raltanix/app/ui/thread/event/action','cc/raltanix/app/ui/search/bean','cc/raltanix/app/ui/notification/net','com/android/volley/im','login/net','im/net']
names = set()
for d in dirs:
    for p in glob.glob('src/main/java/'+d+'/**/*.java', recursive=True):
        if re.search(r'utils/(imageloader|glide|systembartint)', p): continue
        names.add(os.path.basename(p)[:-5])
        for m in re.finditer(r'\b(?:class|interface|enum)\s+(\w+)', open(p, errors='ignore').read()):
            names.add(m.group(1))
names -= {'R'}
PAT = re.compile(r'(cc\.raltanix\.app\.(utils(?!\.(imageloader|glide|systembartint))|core\.log|constants|models|network|ui\.thread\.event\.action|ui\.search\.bean|entitys|ui\.notification\.net)|com\.android\.volley\.im|login\.net|im\.net)[\w.]*')
text = open('target/fp-errors.txt').read()
blocks = re.split(r'\n(?=src/|stubs/)', text)
c = collections.Counter(); ex = {}
def mine(s):
    if PAT.search(s): return True
    m = re.search(r'(?:of type|class|interface)\s+([\w.<>,? ]+)', s)
    if m:
        first = re.split(r'[.<]', m.group(1).strip())[0]
        return first in names
    return False
for b in blocks:
    lines = b.split('\n')
    m = re.match(r'(\S+?):(\d+): error: (.*)', lines[0])
    if not m: continue
    sym = next((l.strip() for l in lines if l.strip().startswith('symbol:')), '')
    loc = next((l.strip() for l in lines if l.strip().startswith('location:')), '')
    msg = m.group(3)
    if mine(loc) or PAT.search(msg) or PAT.search(sym) or (sym and not loc and False):
        key = f'{msg} | {sym} | {loc}'
        c[key] += 1; ex.setdefault(key, f'{m.group(1)}:{m.group(2)}')
for k, n in sorted(c.items(), key=lambda kv: kv[0].split('|')[-1]):
    print(n, k, '@', ex[k])
