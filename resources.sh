#!/bin/sh
# Unpacks the AndroidX/Material AARs (classes into target/classes, resources for aapt) and runs
# Debian's aapt to make R.java for the app and each library, and the resource package target/resources.ap_.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
RES=""
PKGS=""
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
  fi
  if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "../aar/$(basename "$d")/classes.jar"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
