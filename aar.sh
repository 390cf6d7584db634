#!/usr/bin/env bash
# Run by the pom: unpacks the AARs in target/aar, moves the old ones to androidx (as Jetifier does)
# and has Debian's aapt make R, R2 and Robolectric's resource apk. Argument: jarjar's class path.
set -e
top=$PWD
cd target/aar
rules=$PWD/jetifier.rules
cat > "$rules" <<'EOF'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v4.app.Fragment* androidx.fragment.app.Fragment@1
rule android.support.v4.app.** androidx.core.app.@1
rule android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
EOF
res=() pkgs=()
for aar in *.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [[ $d == arouter-api* || $d == refresh-* ]]; then
        java -cp "$1" org.pantsbuild.jarjar.Main process "$rules" "$d/classes.jar" "$d/jetified.jar"
        mv "$d/jetified.jar" "$d/classes.jar"
    fi
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
done
gen=$top/target/generated-sources/r
mkdir -p "$gen" "$top/target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$top/target/resources.ap_"
r=$gen/com/belbevik/component_others
sed 's/public final class R /public final class R2 /' "$r/R.java" > "$r/R2.java"
cat > "$top/target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.belbevik.component_others
EOF
