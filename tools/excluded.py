#!/usr/bin/env python3
"""Recomputes build/excluded.txt: builds, adds every source file the compilers reject, and repeats until the build
passes. Start from an empty list to let in every file that compiles now:  : > build/excluded.txt; python3 tools/excluded.py"""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
listed = 'build/excluded.txt'
while True:
    out = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True).stdout
    if 'BUILD SUCCESS' in out:
        break
    bad = set(re.findall(r'^\[ERROR\] (?:file://)?%s/target/app-src/([^:\[]+\.(?:kt|java))' % re.escape(root), out, re.M))
    if not bad:
        sys.exit(out[-3000:])
    old = set(l.strip() for l in open(listed) if l.strip())
    open(listed, 'w').write('\n'.join(sorted(old | bad)) + '\n')
    print('left out', len(bad), 'more,', len(old | bad), 'in all', flush=True)
