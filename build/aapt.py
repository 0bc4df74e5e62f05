#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
target/aars, puts their classes into target/classes, and links the app's and the AARs' resources
with Debian's aapt (v1) against its framework-res.apk. It writes the R sources of the app and of
each library package, the resources apk, and the test_config.properties through which Robolectric
finds them."""
import glob, os, re, subprocess, zipfile

TARGET = os.path.abspath('target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.abspath('src/main/AndroidManifest.xml')
APP_PACKAGE = 'com.aldatia.harrypotterringtones'


def extract_jar(jar, into):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                z.extract(name, into)


def fix_for_aapt1(res):
    """aapt v1 knows no <id> tag and no format= on a styleable's android: attributes."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        fixed = re.sub(r'<id\s+name=', '<item type="id" name=', text)
        fixed = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r'<attr \1', fixed)
        fixed = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)


def main():
    classes = os.path.join(TARGET, 'classes')
    packages, res_dirs, ids = [], [], set()
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, 'classes.jar')) + glob.glob(os.path.join(out, 'libs', '*.jar')):
            extract_jar(jar, classes)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fix_for_aapt1(res)
            res_dirs.append(res)
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.append(package)
            ids.update(re.findall(r'^int id (\S+) ', open(r_txt).read(), re.M))

    # Material's layouts name some ids with @id before any layout declares them: a last overlay
    # declares every id of the AARs.
    overlay = os.path.join(TARGET, 'aar-ids', 'values')
    os.makedirs(overlay, exist_ok=True)
    with open(os.path.join(overlay, 'ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

    apk = os.path.join(TARGET, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
               '-I', FRAMEWORK, '-J', os.path.join(TARGET, 'generated-sources', 'r'), '-F', apk,
               '--extra-packages', ':'.join(sorted(set(packages) - {APP_PACKAGE})),
               '-S', os.path.abspath('src/main/res')]
    for res in res_dirs + [os.path.dirname(overlay)]:
        command += ['-S', res]
    os.makedirs(os.path.join(TARGET, 'generated-sources', 'r'), exist_ok=True)
    subprocess.run(command, check=True)

    config = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, apk, APP_PACKAGE))


if __name__ == '__main__':
    main()
