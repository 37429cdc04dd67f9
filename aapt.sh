#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied the
# AARs to target/aar (compile/runtime scope) and target/aar-test (test scope), and unpacked
# the plain jars' assets/ to target/jar-assets.
#  1. each AAR's classes.jar (+ libs/*.jar) -> target/classes (test AARs: target/test-classes)
#  2. aapt over src/main/res + every AAR's res/ -> R.java (final ids) for the app package and
#     for every library package, and the resource apk target/resources.ap_
#  3. com/android/tools/test_config.properties tells Robolectric where the apk is
# Needs: aapt, android-framework-res, unzip (Debian packages).
set -eu
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res="" pkgs=""
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case $aar in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then   # the library's code uses its own R class
    pkgs="$pkgs $(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed 's/.*package="\([^"]*\)".*/\1/')"
  fi
done
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
if [ -d $T/jar-assets/assets ]; then assets="$assets -A $T/jar-assets/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
