#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# then compiles the app's resources with Debian's aapt into R classes and target/resources.ap_,
# and the AIDL interfaces with Debian's aidl.
# Arguments: <framework-res.apk> <app package>
set -euo pipefail
FRAMEWORK_RES="$1"
APP_PACKAGE="$2"
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-sources/aidl"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/aidl"

res_args=()
packages=()
for aar in "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -qo "$aar" -d "$dir"
    # AARs only the tests need go to the test class path.
    dest="$T/test-classes"
    [ -f "$T/aars/main/$name.aar" ] && dest="$T/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x "META-INF/*.kotlin_module" 2>/dev/null
    done
    [ "$dest" = "$T/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # Debian's aapt (v1) rejects three forms used by current AndroidX resources.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK_RES" --min-sdk-version 21 --target-sdk-version 30 \
    --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

find src/main/aidl -name '*.aidl' -print0 | xargs -0 -r aidl --lang=java -Isrc/main/aidl -o "$T/generated-sources/aidl"
