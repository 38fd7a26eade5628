#!/bin/sh
set -e
npm i --no-save @capacitor/android@6.2.1
c=node_modules/@capacitor/android/capacitor/src/main
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp
rm -rf target/aar target/gen
mkdir target/aar
p=com.getcapacitor.android z=
for a in $(tr : ' ' < target/cp); do
    case $a in *.aar)
        d=target/aar/$(basename $a .aar)
        unzip -qo $a -d $d
        unzip -qo $d/classes.jar -d target/classes
        if [ -d $d/res ]; then
            aapt2 compile --dir $d/res -o $d.zip
            z="$z $d.zip"
            p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
        fi
    esac
done
aapt2 compile --dir $c/res -o target/cap.zip
aapt2 compile --dir src/main/res -o target/app.zip
aapt2 link -o target/app.apk -I $(tr : '\n' < target/cp | grep android-all) --manifest src/main/AndroidManifest.xml \
    -A src/main/assets -A $c/assets $z target/cap.zip -R target/app.zip --auto-add-overlay --java target/gen --extra-packages $p
rm -r target/gen/com/calledor
javac -d target/classes -cp "$(cat target/cp):target/classes" $(find target/gen $c/java -name '*.java')
mvn test "$@"
