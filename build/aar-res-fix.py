"""Rewrites an AAR's res/ folder for Debian's aapt (v1), which predates aapt2:
<id name=".."/> becomes <item type="id" ../>; <macro> definitions are inlined where
@macro/.. is used and dropped; an attr named twice in one declare-styleable is kept once, and a framework attr there
is named without a format, a fraction dimen is an item; a layout's @id/ reference also declares the id.
Usage: aar-res-fix.py RES_DIR"""
import glob
import os
import re
import sys

res = sys.argv[1]
files = glob.glob(os.path.join(res, '*', '*.xml'))
macros = {}
for path in files:
    if os.path.basename(os.path.dirname(path)).startswith('values'):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()))


def dedupe(block):
    seen = set()

    def keep(m):
        if m.group(1) in seen:
            return ''
        seen.add(m.group(1))
        return m.group(0)
    return re.sub(r'<attr\b[^>]*name="([^"]+)"[^>]*/>', keep, block.group(0))


for path in files:
    text = open(path, encoding='utf-8').read()
    orig = text
    if os.path.basename(os.path.dirname(path)).startswith('values'):
        text = text.replace('<id name=', '<item type="id" name=')
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)
        text = re.sub(r'(<attr) format="[^"]*" (name="android:)', r'\1 \2', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    for _ in range(5):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    if text != orig:
        open(path, 'w', encoding='utf-8').write(text)
