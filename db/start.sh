#!/usr/bin/env bash
# Installs MariaDB from Debian when it is missing, starts it on loopback (mysqld_safe, no systemd),
# creates the database and the user of connection profile crp, and loads db/schema.sql.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v mysqld_safe >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
	(mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
	for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS ralsafen;
CREATE USER IF NOT EXISTS 'ralsafen'@'localhost' IDENTIFIED BY 'ralsafen';
CREATE USER IF NOT EXISTS 'ralsafen'@'127.0.0.1' IDENTIFIED BY 'ralsafen';
GRANT ALL ON ralsafen.* TO 'ralsafen'@'localhost';
GRANT ALL ON ralsafen.* TO 'ralsafen'@'127.0.0.1';
SQL
mariadb ralsafen < schema.sql
echo "MariaDB up on 127.0.0.1:3306, database ralsafen"
