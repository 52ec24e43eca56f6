#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/{main,test}.
#  - unpacks every AAR, puts its classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes)
#  - runs aapt over the app's res and every AAR's res: R.java for the app package and for every library
#    package that has an R.txt, plus target/resources.ap_ for Robolectric's binary resource mode
#  - writes com/android/tools/test_config.properties, which tells Robolectric where manifest and resources are
set -euo pipefail
BASE=$1
T=$2
X=$T/aar-exploded
GEN=$T/generated-sources/r
CFG=$T/generated-test-resources/com/android/tools
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$X" "$GEN" "$T/generated-test-resources"
mkdir -p "$X" "$GEN" "$CFG" "$T/classes" "$T/test-classes"

res_args=()
pkgs=()
for scope in main test; do
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt (v1) does not understand aapt2's <id name="..."/> shorthand
      { grep -rl '<id ' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
      # Debian's framework-res.apk (API 29) has no android:lStar
      { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i -E '/<attr name="android:lStar"[[:space:]]*\/>/d'
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.beldera.app
PROPS
echo "android-prep: ${#pkgs[@]} library R packages, $(( ${#res_args[@]} / 2 )) AAR res dirs"
