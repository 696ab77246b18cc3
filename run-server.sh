#!/usr/bin/env bash
# Starts the server with the settings file given (default: ac_server.properties), making a
# self-signed keystore first when the settings' keystore is missing.
set -euo pipefail
cd "$(dirname "$0")"
settings="${1:-ac_server.properties}"
setting() { sed -n "s/^$1=//p" "$settings" | tail -1; }
keystore="$(setting keystore.path)"
if [ ! -f "$keystore" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "SAN=dns:localhost,ip:127.0.0.1" -keystore "$keystore" -storetype JKS \
    -storepass "$(setting keystore.password)" -keypass "$(setting keystore.password)"
fi
mvn -q compile exec:java -Dorg.slf4j.simpleLogger.log.ac-server=info -Dexec.args="$settings"
