#!/usr/bin/env python3
"""Checks that the numbers the resource holder classes give (res/values/public.xml pins them) are the
ids in the generated R. Usage: python3 build/check-pins.py (after generate-sources). Exit 1 on a mismatch."""
import os, re, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, 'src/main/java/com/ixlelio')
holders = {'wsutils/StringResources.java': 'string', 'gntutils/StringResources.java': 'string',
           'wsutils/ColorResources.java': 'color', 'gntutils/ColorRes.java': 'color', 'gntutils/ViewIds.java': 'id',
           'wsutils/MenuIds.java': 'menu', 'wsutils/ArrayResources.java': 'array', 'wsutils/BoolResources.java': 'bool',
           'wsutils/StringIds.java': 'raw', 'wsutils/DrawableIds2.java': 'mipmap', 'gntutils/ResourceIds.java': 'xml'}
r = open(os.path.join(root, 'target/generated-sources/r/com/ixlelio/schlagerradio/R.java')).read()
ids = {}
for cls in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r, re.S):
    for f in re.finditer(r'public static final int (\w+)=(0x[0-9a-f]+);', cls.group(2)):
        ids[(cls.group(1), f.group(1))] = int(f.group(2), 16)
checked = absent = bad = 0
for path, rtype in holders.items():
    for name, num in re.findall(r'\b(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d{6,})\s*;', open(os.path.join(src, path)).read()):
        want = int(num, 0)
        got = ids.get((rtype, name))
        if got is None:
            absent += 1  # a library resource that this build does not link
        elif got != want:
            bad += 1
            print('%s: %s/%s is 0x%08x in R, 0x%08x in the holder' % (path, rtype, name, got, want))
        else:
            checked += 1
print('pinned ids: %d match, %d differ, %d not in this build' % (checked, bad, absent))
sys.exit(1 if bad else 0)
