#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes where javac and the tests find them,
# and runs Debian's aapt over src/main/res and each AAR's res: com.seldeno.sdk.R (with the AARs' own R classes)
# and the resource apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
mkdir -p $t/aars $t/classes $t/generated-sources/r
res=() pkgs=()
for f in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case $(basename "$d") in
    androidx.*) ;;  # test-only (Robolectric): put on surefire's class path from target/aars
    *) unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ] ;;
  esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${res[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
