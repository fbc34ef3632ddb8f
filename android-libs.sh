#!/bin/sh
# Run by pom.xml before compiling. Puts the AARs of android-libs.txt on the class paths (their
# classes into target/classes, or target/test-classes below '# test'), makes with aapt the R
# classes of the app and of every AAR, and the resource APK that Robolectric loads.
# Does nothing while android-libs.txt, this script and the app's resources are unchanged.
set -e
T=target/android
[ -f $T/done ] && [ -z "$(find "$0" android-libs.txt src/main/res src/main/AndroidManifest.xml -newer $T/done)" ] && exit
rm -rf $T target/classes target/test-classes
mkdir -p $T/r target/classes target/test-classes

# all AARs with one Maven call, none of their dependencies
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>0</version><dependencies>'
  sed -e 's#^\([^#].*\):\(.*\):\(.*\)#<dependency><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>#' \
      -e '/^# test/,$s#<type>#<scope>test</scope>&#' -e '/^#/d' android-libs.txt
  echo '</dependencies></project>'; } > $T/pom.xml
mvn -B -q -f $T/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=aar -Dmdep.useSubDirectoryPerScope

for a in $T/aar/*/*.aar; do
  x=${a%.aar}
  unzip -q $a -d $x
  case $a in */test/*) c=target/test-classes ;; *) c=target/classes ;; esac
  for j in $x/classes.jar $x/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $c; done
done

# Debian's aapt (v1) knows neither <id name=".."/> nor android:lStar (API 31)
sed -i -e 's/<id /<item type="id" /g' -e 's#<attr name="android:lStar"/>##' $T/aar/*/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $(for r in $T/aar/*/*/res; do echo -S $r; done) -J $T/r -F $T/resources.ap_ \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/*/AndroidManifest.xml | tr '\n' :)
javac -d target/classes $(find $T/r -name R.java)
touch $T/done
