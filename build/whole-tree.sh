#!/usr/bin/env bash
# Developer command: compiles the whole tree (every first-commit file, the stubs and the R
# classes, ignoring the pom's out-of-build list) without failing, and prints the compile errors
# that remain, counted by file. Usage: bash build/whole-tree.sh [-v]   (-v: also the errors)
# Kotlin classes are not seen here: the Java that calls them (LocationUtilsKt, ...) counts them.
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
exec 9>/tmp/whole-tree.lock
flock 9
if [ ! -f target/jars.txt ] || [ ! -f target/resources.ap_ ] || [ src/main/res -nt target/resources.ap_ ] \
   || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer target/resources.ap_ 2>/dev/null | head -1)" ]; then
  mvn -B -q -o generate-sources >target/whole-tree-mvn.log 2>&1 || mvn -B -q generate-sources >target/whole-tree-mvn.log 2>&1 \
    || { echo "generate-sources failed (aapt?):"; tail -30 target/whole-tree-mvn.log; exit 1; }
fi
out=$(mktemp -d)
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null > "$out/files"
cp="target/classes:$(cat target/jars.txt)"
javac -nowarn -proc:none -encoding UTF-8 --release 17 -J-Xmx6g -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
  -cp "$cp" -d "$out/classes" @"$out/files" > "$out/log" 2>&1
rc=$?
if grep -q 'An exception has occurred in the compiler' "$out/log"; then
  echo "JAVAC CRASHED (exit $rc): the counts below are incomplete"; grep -A12 'An exception has occurred' "$out/log" | head -15
fi
log=target/whole-tree-errors.txt
cp "$out/log" "$log"
rm -rf "$out"
if [ "${1:-}" = "-v" ]; then grep -E '^[^ ].*\.java:[0-9]+: error:' "$log"; fi
grep -oE '^[^ ].*\.java:[0-9]+: error:' "$log" | sed -E 's/:[0-9]+: error://' | sort | uniq -c | sort -rn
echo "files with errors: $(grep -oE '^[^ ].*\.java:[0-9]+: error:' "$log" | sed -E 's/:[0-9]+: error://' | sort -u | wc -l)"
echo "errors: $(grep -cE '^[^ ].*\.java:[0-9]+: error:' "$log")   (full log: $log)"
# Files of the build (not on the pom's out-of-build list) that have errors: these break `mvn`.
out=$(sed -n '/BEGIN out-of-build/,/END out-of-build/s#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml)
broken=$(grep -oE '^[^ ].*\.java:[0-9]+: error:' "$log" | sed -E 's/:[0-9]+: error://' | sort -u \
  | while read -r f; do r=${f#src/main/java/}; [ "$r" != "$f" ] && grep -qxF "$r" <<<"$out" && continue; echo "$f"; done)
if [ -n "$broken" ]; then echo "IN-BUILD FILES WITH ERRORS (these break mvn; mend them first):"; echo "$broken"; else echo "in-build files: no errors"; fi
