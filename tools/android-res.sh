#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with aapt v1 (see README, "Build").
# Run by Maven (antrun, generate-sources) from the project's folder, after copy-dependencies.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 = folder of copied AARs, $2 = classes folder
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        d=$(dirname "$aar")
        unzip -qo "$aar" -d "$d"
        # aapt v1 rejects the short <id name="x"/> form some AARs use.
        for v in "$d"/res/values*/*.xml; do
            if [ -e "$v" ]; then sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$v"; fi
        done
        if [ "$(basename "$d")" = pagerslidingtabstrip ] && [ -f "$d/classes.jar" ]; then
            # The AAR is built against the old support ViewPager: point it at androidx, as jetifier does.
            echo 'rule android.support.v4.view.* androidx.viewpager.widget.@1' > "$T/jarjar-rules.txt"
            java -jar "$T/tools/jarjar.jar" process "$T/jarjar-rules.txt" "$d/classes.jar" "$d/classes-jetified.jar"
            mv "$d/classes-jetified.jar" "$d/classes.jar"
        fi
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 when a jar has no manifest to leave out.
            if [ -e "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$2" || [ $? -eq 11 ]; fi
        done
    done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

args=(-S src/main/res)
packages=()
for d in "$T"/aar/*/; do
    if [ -d "$d/res" ]; then
        args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/app-resources.ap_"
