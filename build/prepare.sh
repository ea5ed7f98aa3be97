#!/bin/bash
# Runs at generate-sources (pom.xml): lays out the sources the compilers read, unpacks the AARs onto the
# class path and has aapt make the R classes from src/main/res and the AARs' res.
# Argument: the paths under src/main/java that stay out of the build (pom.xml, app.excluded).
set -e
base="$(cd "$(dirname "$0")/.." && pwd)"
t="$base/target"
excluded=" $(echo $1) "

rm -rf "$t/app-src"
for root in src/main/java stubs; do
  [ -d "$base/$root" ] || continue
  (cd "$base/$root" && find . -path ./server -prune -o -type f \( -name '*.java' -o -name '*.kt' \) -print) | sed 's|^\./||' | while read -r f; do
    case "$excluded" in *" $f "*) continue ;; esac
    mkdir -p "$t/app-src/$(dirname "$f")"
    ln -sf "$base/$root/$f" "$t/app-src/$f"
  done
done

mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"
res_args=()
packages="com.quaralia.push"
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --custom-package com.quaralia.frame --extra-packages "$packages" \
  -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.quaralia.frame
CONF

# Name resolution for the test JVMs (surefire argLine -Djdk.net.hosts.file): the hosts the code fixes resolve to
# loopback, where the stand-in servers (stubs/server) listen, so no test reaches the outside.
cat > "$t/stub-hosts" <<HOSTS
127.0.0.1 localhost $(hostname)
::1 localhost
127.0.0.1 oa.example gov-portal.example service.portal.example citizen-portal.example portal.example pay-internal.example pay-gateway.example
127.0.0.1 smfw.lasa.gov.cn caltemex.cn www.caltemex.cn
HOSTS
