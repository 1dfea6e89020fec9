#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: the classes of target/aars go to target/classes, those of
# target/test-aars to target/test-classes; then Debian's aapt makes R for the app, for il.co.calrivia
# and for every library that carries res/, from the app's resources and theirs.
set -euo pipefail
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
packages=il.co.calrivia
for aar in target/aars/*.aar target/test-aars/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out=target/classes
  case "$aar" in target/test-aars/*) out=target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
