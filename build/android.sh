#!/usr/bin/env bash
# The Android part of the build, run by Maven (antrun) in generate-sources:
#  - expands the classes of every AAR into target/classes (test-only AARs into target/test-classes);
#  - compiles the AARs' resources and src/main/res with Debian's aapt2 and links them against Debian's
#    framework-res.apk into target/resources.ap_, with R classes for the app's packages and every library package;
#  - compiles those R classes into target/classes;
#  - writes the test config through which Robolectric finds the linked resources (with src/main/assets).
# Work is skipped when nothing it reads has changed since the last run.
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(cd "$T/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.calnero.senz com.calnero.mzt com.taltevan.working com.taltevan.common com.taltevan.course com.taltevan.base com.taltevan.push com.taltevan.old"
MAIN_PACKAGE=com.calnero.mzt

stamp_now=$( { ls -l "$T"/aar/main "$T"/aar/test; find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/AndroidManifest.xml" "$B/build/android.sh" -type f -printf '%p %T@ %s\n' 2>/dev/null; } | md5sum | cut -d' ' -f1)
if [ -f "$T/android.stamp" ] && [ "$(cat "$T/android.stamp")" = "$stamp_now" ] && [ -f "$T/resources.ap_" ] && [ -d "$T/classes/com/calnero/mzt" ]; then
  echo "android: up to date"
  exit 0
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x" "$T/aapt"
rm -rf "$T/r-src" "$T/aapt"/*.zip
mkdir -p "$T/r-src"

expand() { # aar, classes dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
  done
  true
}

packages=""
overlays=()
for aar in "$T"/aar/main/*.aar; do
  expand "$aar" "$T/classes"
  dir="$T/aar-x/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip="$T/aapt/$(basename "$aar" .aar).zip"
    aapt2 compile --dir "$dir/res" -o "$zip"
    overlays+=(-R "$zip")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || expand "$aar" "$T/test-classes"
done

if [ -d "$B/src/main/res" ]; then
  aapt2 compile --dir "$B/src/main/res" -o "$T/aapt/app.zip"
  overlays+=(-R "$T/aapt/app.zip")
fi
for p in $APP_PACKAGES; do
  [ "$p" = "$MAIN_PACKAGE" ] || packages="$packages:$p"
done

aapt2 link -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" --auto-add-overlay \
  --java "$T/r-src" --extra-packages "${packages#:}" "${overlays[@]}" -A "$B/src/main/assets" -o "$T/resources.ap_"

find "$T/r-src" -name R.java > "$T/r-sources.txt"
javac -J-Xmx3g -nowarn -encoding UTF-8 -source 8 -target 8 -d "$T/classes" @"$T/r-sources.txt" 2>&1 | grep -v '^warning' || true
[ -f "$T/classes/com/calnero/mzt/R.class" ]

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$MAIN_PACKAGE
EOF
echo "$stamp_now" > "$T/android.stamp"
echo "android: classes expanded, resources linked, R compiled"
