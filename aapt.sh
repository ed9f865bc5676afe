#!/bin/sh
# Run by Maven before compiling. Maven puts no AAR on a class path: unpack each AAR that
# maven-dependency-plugin copied to target/aar and put its classes in target/classes. Then link the
# app's resources with the AARs' into R.java sources and the resource apk that Robolectric reads.
set -e
cd target
res=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages androidx.core:androidx.recyclerview:androidx.media \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
