#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs of the dependency graph into target/aar/main (compile+runtime scope)
# and target/aar/test (test-only, e.g. androidx.test:monitor from Robolectric).
#  1. explodes each AAR into target/aar/<scope>/<artifact>/ and unzips its classes.jar
#     (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only):
#     Maven never puts an .aar on a class path;
#  2. builds target/android-stub.apk: framework attrs newer than Debian's framework-res
#     (API 29) with their real IDs, read from android-all (e.g. android:lStar, API 31,
#     which androidx.core >= 1.7 references);
#  3. runs aapt: target/generated-sources/r/**/R.java (app R + one R per AAR package that
#     has resources) and target/resources.ap_ (what Robolectric's binary mode loads).
# Usage: android-prepare.sh <android-all.jar>
set -euo pipefail
cd "$(dirname "$0")/.."
ANDROID_ALL=$1
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
GEN=$T/generated-sources/r

explode() { # $1: folder of .aar files, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    # aapt v1 knows neither aapt2's <id name="x"/> shorthand nor <macro>
    if [ -d "$d/res" ]; then python3 build/aar-res-fix.py "$d/res"; fi
  done
}
explode "$T/aar/main" "$T/classes"
explode "$T/aar/test" "$T/test-classes"

# 2. stub "android" package: attrs missing from framework-res, with android-all's IDs
STUB=$T/android-stub
rm -rf "$STUB" && mkdir -p "$STUB/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
  > "$STUB/AndroidManifest.xml"
# public resources of each type that framework-res lacks, with android-all's ids
newer() { # $1: resource type, $2: how to declare one named NAME
  aapt dump resources "$FRAMEWORK_RES" | sed -n "s/.* android:$1\/\([A-Za-z0-9_]*\):.*/\1/p" > "$STUB/$1.known"
  javap -constants -cp "$ANDROID_ALL" "android.R\$$1" | awk -v type="$1" -v decl="$2" -v known="$STUB/$1.known" '
    BEGIN { while ((getline n < known) > 0) have[n] = 1 }
    / static final int .* = / { id = $NF; sub(";", "", id); name = $(NF-2); d = decl; gsub("NAME", name, d)
      if (!(name in have)) printf "  %s\n  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", d, type, name, id }'
}
{
  echo '<resources>'
  newer attr '<attr name="NAME"/>'
  newer color '<color name="NAME">#ff808080</color>'
  echo '</resources>'
} > "$STUB/res/values/public.xml"
aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$T/android-stub.apk"

# 3. aapt
res_args=()
packages=()
for aar in "$T"/aar/main/*/; do
  aar=${aar%/}
  [ -s "$aar/R.txt" ] || continue              # no resources: no R class wanted
  case $aar in */support-compat-*|*/support-core-ui-*|*/support-fragment-*|*/recyclerview-v7-*|*/viewpager-28*|*/design-28*|*/coordinatorlayout-28*) continue;; esac  # pre-AndroidX twins of androidx res
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
  if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
extra+=":org.calnelor.messenger:com.dormerex.http"  # R classes the code imports beside com.calnelor.aim.R
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$T/android-stub.apk" -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$T/resources.ap_" \
  2>&1 | { grep -v 'ResourceType W' || true; }   # stub IDs lie past framework-res's: noisy
echo "aapt: $T/resources.ap_, R.java for the app + ${#packages[@]} AAR packages"
