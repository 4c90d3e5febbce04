#!/usr/bin/env bash
# Build step (Maven's generate-test-resources): a certificate for the portal stand-in's eight host
# names, made once under target/, and a trust store holding it for the app's JVM.
set -euo pipefail
cd "$(dirname "$0")/../target"
[ -f portal.p12 ] && [ -f truststore.p12 ] && exit 0
rm -f portal.p12 truststore.p12 portal.crt
hosts=$(grep -v '^#' ../stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
	-keystore portal.p12 -storepass changeit -dname CN=portal.example -ext "SAN=${hosts%,}"
keytool -exportcert -alias portal -keystore portal.p12 -storepass changeit -file portal.crt
keytool -importcert -noprompt -alias portal -file portal.crt -storetype PKCS12 \
	-keystore truststore.p12 -storepass changeit
