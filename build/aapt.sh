#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven resolved, puts their classes on the class
# path (target/classes), links the app's and the AARs' resources with aapt 1 into R classes and
# the resource apk that Robolectric loads, and stages the Kotlin files that are in the build.
set -euo pipefail
framework=$1
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
m2=${M2_REPO:-$HOME/.m2/repository}
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/kotlin-in"

res_args=()
pkgs=(com.ixlelio.wsutils com.ixlelio.gntutils res)
IFS=: read -r -a aars < "$t/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  rel=${aar#"$m2"/}
  version=$(basename "$(dirname "$rel")")
  artifact=$(basename "$(dirname "$(dirname "$rel")")")
  group=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)
  d=$t/aars/$group.$artifact-$version
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
    if [ -d "$d/res" ]; then
      # aapt 1 patches: <id name=".."/> -> <item type="id" .../>; no format on android: attrs in
      # declare-styleable; every id of R.txt declared first (layouts use @id/x before @+id/x).
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
      if [ -f "$d/R.txt" ]; then
        mkdir -p "$d/res/values"
        { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
          awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt"
          echo '</resources>'; } > "$d/res/values/zz_aar_ids.xml"
      fi
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

# The R classes are compiled here, straight into target/classes: as Java sources, their packages
# (androidx.appcompat, com.google.android.gms.common, ...) would hide the libraries' nested classes
# from kotlinc ("Cannot access class ...Builder").
find "$t/generated-sources/r" -name '*.java' > "$t/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -J-Xmx4g -d "$t/classes" @"$t/r-sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ixlelio.schlagerradio
PROPS

# javac and kotlinc see the Java sources of the build through a mirror of src/main/java that holds
# neither the .kt files (kotlinc compiles every .kt of its source dirs) nor the files of the pom's
# out-of-build list (javac would compile them from its source path when a file of the build names them).
out=$(sed -n '/BEGIN out-of-build/,/END out-of-build/s#.*<exclude>\(.*\)</exclude>.*#\1#p' "$root/pom.xml")
rm -rf "$t/java-mirror"; cp -rl "$root/src/main/java" "$t/java-mirror"; find "$t/java-mirror" -name '*.kt' -delete
(cd "$t/java-mirror" && grep '\.java$' <<<"$out" | xargs -r rm -f)
# Kotlin files come into the build unless the pom's out-of-build list names them.
rm -rf "$t/kotlin-in"; mkdir -p "$t/kotlin-in"
(cd "$root/src/main/java" && find . -name '*.kt' | sed 's#^\./##') | while read -r f; do
  grep -qxF "$f" <<<"$out" && continue
  mkdir -p "$t/kotlin-in/$(dirname "$f")"; cp "$root/src/main/java/$f" "$t/kotlin-in/$f"
done
