#!/usr/bin/env python3
"""Maintainer's tool: recomputes the pom's out-of-build list. Starting from every first-commit
file not in the build yet (or, with --all, from the whole tree), it compiles with javac, takes
out the files that have errors, and repeats until the rest compiles; then it writes the list
between the BEGIN/END out-of-build markers of pom.xml. The list only shrinks: a file that is out
stays out unless it compiles. Files named in build/clashes.txt (library class names) stay out."""
import os, re, subprocess, sys, tempfile
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
pom = open('pom.xml').read()
m = re.search(r'(<!-- BEGIN out-of-build[^>]*-->\n)(.*?)(\s*<!-- END out-of-build -->)', pom, re.S)
src = 'src/main/java/'
allf = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith('.java'))
kts = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith('.kt'))
clashes = set(l.strip() for l in open('build/clashes.txt') if l.strip() and not l.startswith('#'))
prev_out = set(re.findall(r'<exclude>(.*?)</exclude>', m.group(2)))
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[0], src], capture_output=True, text=True).stdout.split())
inb = [f for f in allf if f not in clashes]
extra = [os.path.join(d, f) for base in ('stubs', 'target/generated-sources/r') for d, _, fs in os.walk(base) for f in fs if f.endswith('.java')]
cp = 'target/classes:' + open('target/jars.txt').read().strip()
# The Kotlin files are in the build: run `mvn compile` first, so that kotlinc's classes lie in
# target/classes for javac here (build/aapt.sh does not touch them).
while True:
    with tempfile.TemporaryDirectory() as tmp:
        open(tmp + '/files', 'w').write('\n'.join([src + f for f in inb] + extra))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-J-Xmx6g',
                            '-Xmaxerrs', '1000000', '-cp', cp, '-d', tmp + '/c', '@' + tmp + '/files'],
                           capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+?\.java):\d+: error:', r.stdout + r.stderr, re.M))
    badsrc = {os.path.relpath(b, src) for b in bad if b.startswith(src)}
    other = {b for b in bad if not b.startswith(src)}
    if other:
        print('errors outside src/main/java (fix these first):', *sorted(other), sep='\n  ')
        print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
    if not badsrc: break
    print(f'{len(badsrc)} files with errors, taking them out', flush=True)
    if os.environ.get('VERBOSE'):
        for b in sorted(badsrc)[:40]:
            first = re.search(r'^' + re.escape(src + b) + r':\d+: error:.*(?:\n.*){0,3}', r.stdout + r.stderr, re.M)
            print('   ', b, '|', ' '.join(first.group(0).split())[len(src + b):][:200] if first else '')
    inb = [f for f in inb if f not in badsrc]
out = sorted(set(allf) - set(inb))
body = ''.join(f'            <exclude>{f}</exclude>\n' for f in out)
open('pom.xml', 'w').write(pom[:m.start(2)] + body + pom[m.end(2):].lstrip('\n').join(['', '']) if False else pom[:m.start(2)] + body.rstrip('\n') + pom[m.end(2):])
print(f'in the build: {len(inb)} of {len(allf)} Java files; out: {len(out)}')
lost = sorted(f for f in set(allf) - set(inb) if f not in prev_out and src + f in first)
if lost: print('WARNING: first-commit files that were in the build and are out now (mend them):', *lost, sep='\n  ')
