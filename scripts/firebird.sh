#!/bin/bash
# Firebird for the database jobs: installs firebird3.0-server where missing (SYSDBA password
# masterkey, as the ini files say), starts it without systemd, and creates one database per
# schema file src/main/resources/db/firebird/<alias>.sql under alias <alias> on 127.0.0.1,
# dropping the old one first. Arguments: the aliases to (re)create (default: every schema file).
set -euo pipefail
cd "$(dirname "$0")/.."
PW=masterkey
DIR=src/main/resources/db/firebird
DATA=/var/lib/firebird/3.0/data
CONF=/etc/firebird/3.0
if [ ! -x /usr/sbin/fbguard ] || ! command -v isql-fb >/dev/null; then
  for q in first_install new_password; do
    echo "firebird3.0-server shared/firebird/sysdba_password/$q password $PW" | debconf-set-selections
  done
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server firebird3.0-utils
fi
isql() { isql-fb -q -user SYSDBA -password "$1" "${@:2}"; }
svc() { fbsvcmgr 127.0.0.1:service_mgr -user SYSDBA -password "$1" "${@:2}"; }
if ! pidof /usr/sbin/fbguard >/dev/null; then
  mkdir -p /tmp/firebird /run/firebird3.0 && chown firebird:firebird /tmp/firebird /run/firebird3.0
  # server down: set the password through an embedded connection to the security database
  echo "ALTER USER SYSDBA PASSWORD '$PW';" | runuser -u firebird -- isql-fb -q -user SYSDBA security.db
  /etc/init.d/firebird3.0 start
  for _ in $(seq 30); do svc "$PW" -info_server_version >/dev/null 2>&1 && break; sleep 1; done
elif ! svc "$PW" -info_server_version >/dev/null 2>&1; then
  . "$CONF/SYSDBA.password"   # server running with the install's password
  svc "$ISC_PASSWORD" -action_modify_user -sec_username SYSDBA -sec_password "$PW"
fi
printf 'ISC_USER=SYSDBA\nISC_PASSWORD="%s"\n' "$PW" > "$CONF/SYSDBA.password"
aliases=("$@")
[ ${#aliases[@]} -gt 0 ] || for f in "$DIR"/*.sql; do aliases+=("$(basename "$f" .sql)"); done
for a in "${aliases[@]}"; do
  grep -q "^$a *=" "$CONF/databases.conf" || echo "$a = $DATA/$a.fdb" >> "$CONF/databases.conf"
  echo 'DROP DATABASE;' | isql "$PW" "127.0.0.1:$a" 2>/dev/null || rm -f "$DATA/$a.fdb"
  echo "CREATE DATABASE '127.0.0.1:$a' USER 'SYSDBA' PASSWORD '$PW';" | isql-fb -q
  isql "$PW" -bail -i "$DIR/$a.sql" "127.0.0.1:$a"
  echo "database $a created from $DIR/$a.sql"
done
