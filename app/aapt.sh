#!/bin/bash
# Compile res/ (+ every AAR's res/) with Debian's aapt v1 into target/aapt/resources.ap_ and R.java.
set -euo pipefail
cd "$(dirname "$0")"; ROOT=..
AARS=../android-libs/target/aar          # unpacked by android-libs (dependency:unpack-dependencies)
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}  # Debian android-framework-res (API 29); AAR res patched for it by fix-aar-res.py
OUT=target; GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aapt"; mkdir -p "$GEN" "$OUT/aapt"
S=(); PKGS=()
for d in "$AARS"/*/; do
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# r-packages.txt: the other packages whose R the app's own code imports (one a line)
EXTRA=$(printf '%s\n' "${PKGS[@]}" $(grep -v '^#' r-packages.txt) | sort -u | paste -sd:)
ASSETS=(); [ -d $ROOT/src/main/assets ] && ASSETS=(-A $ROOT/src/main/assets)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $ROOT/src/main/AndroidManifest.xml -S $ROOT/src/main/res "${S[@]}" \
  "${ASSETS[@]}" -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/aapt/resources.ap_"
