#!/bin/sh
# Called by pom.xml in generate-sources: unpacks the AARs that Maven copied (their classes go to
# target/classes, Robolectric's test-only ones to target/test-classes) and makes R with aapt.
set -e
t=target; res=""; pk=""
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  mkdir -p $out
  for a in $t/aars/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=$t/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    [ $kind = main ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "${pk#:}" -J $t/generated-sources/r -F $t/resources.ap_
