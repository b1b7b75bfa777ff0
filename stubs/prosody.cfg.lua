-- Stand-in for the chat server (XMPP) and the Graph API, for local runs and tests: the config
-- of Debian's prosody, started by stubs/server. Host localhost, XMPP on 127.0.0.1:15222 (no TLS),
-- Graph API on http://127.0.0.1:15280; data, pid and log in target/standin/ of the repo.
local stubs = prosody.paths.config; -- the directory of this file
local data = stubs.."/../target/standin";

run_as_root = true
data_path = data
pidfile = data.."/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = data.."/prosody.log" } }
plugin_paths = { stubs }
certificates = data -- no TLS: none there

modules_enabled = { "roster", "saslauth", "vcard" }
modules_disabled = { "s2s", "s2s_auth_certs" }
authentication = "fbchat_standin" -- mod_auth_fbchat_standin.lua
fbchat_app_id = "530218764119302"
fbchat_accounts_file = stubs.."/accounts.txt"

c2s_require_encryption = false
c2s_ports = { 15222 }
c2s_interfaces = { "127.0.0.1" }
http_ports = { 15280 }
http_interfaces = { "127.0.0.1" }
https_ports = { }
http_default_host = "localhost"

VirtualHost "localhost"
