#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to the build folder (target, or the one given): the classes of
# aars/ go to classes/, those of test-aars/ to test-classes/; then Debian's aapt makes R for the app, for il.co.calrivia
# and for every library that carries res/, from the app's resources and theirs.
set -euo pipefail
t=${1:-target}
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=il.co.calrivia
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out="$t/classes"
  case "$aar" in "$t"/test-aars/*) out="$t/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
