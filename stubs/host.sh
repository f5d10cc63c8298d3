#!/usr/bin/env bash
# Starts a stand-in host, the proxy or a game server, with target/Wale.jar in plugins/ of a new
# service folder run/<host>/<uuid> (the plug-in takes its service id from its jar's path).
# Usage: bash stubs/host.sh proxy|server [max players]
set -euo pipefail
cd "$(dirname "$0")/.."
case "${1:-}" in
  proxy) main=net.md_5.bungee.BungeeCord ;;
  server) main=org.bukkit.Server ;;
  *) echo "usage: bash stubs/host.sh proxy|server [max players]" >&2; exit 2 ;;
esac
root=$PWD
dir=run/$1/$(cat /proc/sys/kernel/random/uuid)
mkdir -p "$dir/plugins"
cp target/Wale.jar "$dir/plugins/"
cd "$dir"
exec java -cp "$root/stubs/target/wale-stubs.jar:$root/stubs/target/lib/*" "$main" "${@:2}"
