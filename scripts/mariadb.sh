#!/bin/bash
# MariaDB for the viewer's SPIDR database type: installs mariadb-server where missing, starts it
# without systemd and creates the database spidr from src/main/resources/db/mariadb/spidr.sql on
# 127.0.0.1 (dropped and created anew on each run, with its users).
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -x /usr/sbin/mariadbd ] || ! command -v mariadb >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  setsid mariadbd-safe --user=mysql </dev/null >/dev/null 2>&1 &
  for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb < src/main/resources/db/mariadb/spidr.sql
echo "database spidr created from src/main/resources/db/mariadb/spidr.sql"
