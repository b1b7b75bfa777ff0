-- Stand-in for the chat server's login and the Graph API, for local runs and tests: a prosody
-- module (the authentication provider of stubs/prosody.cfg.lua). Accounts come from
-- accounts.txt; it offers SASL X-FACEBOOK-PLATFORM, puts every account on every other's roster
-- and serves GET /me/permissions and POST /me/feed over HTTP.
local sasl = require "util.sasl";
local hex = require "util.hex";
local random = require "util.random";
local http = require "util.http";
local json = require "util.json";

local app_id = module:get_option_string("fbchat_app_id");
local accounts_file = module:get_option_path("fbchat_accounts_file", "accounts.txt", "config");

-- accounts.txt: token, user, display name, comma-separated permissions (tab-separated)
local by_token, by_user = {}, {};
for line in io.lines(accounts_file) do
	local token, user, name, perms = line:match("^([^#\t][^\t]*)\t([^\t]+)\t([^\t]+)\t([^\t]*)$");
	if token then
		local account = { user = user, name = name, perms = {} };
		for perm in perms:gmatch("[^,%s]+") do account.perms[perm] = 1; end
		by_token[token], by_user[user] = account, account;
	end
end

-- First step: challenge with method and nonce. Second: the answer must carry them back with
-- the app id and a known access token.
local function x_facebook_platform(self, message)
	if not self.nonce then
		self.nonce = hex.encode(random.bytes(16));
		return "challenge", "version=1&method=auth.xmpp_login&nonce="..self.nonce;
	end
	local q = message and http.formdecode(message);
	if type(q) == "table" and q.method == "auth.xmpp_login" and q.nonce == self.nonce
			and q.api_key == app_id and q.access_token and by_token[q.access_token] then
		self.username = by_token[q.access_token].user;
		return "success";
	end
	return "failure", "not-authorized";
end
sasl.registerMechanism("X-FACEBOOK-PLATFORM", { "fbchat_token" }, x_facebook_platform);

module:provides("auth", {
	user_exists = function (user) return by_user[user] ~= nil; end;
	get_sasl_handler = function () return sasl.new(module.host, { fbchat_token = true }); end;
});

-- Everyone is everyone's friend, both ways.
module:hook("roster-load", function (event)
	for user, account in pairs(by_user) do
		if user ~= event.username then
			event.roster[user.."@"..module.host] = { name = account.name, subscription = "both", groups = { Friends = true } };
		end
	end
end);

local function reply(code, body)
	return { status_code = code, headers = { content_type = "application/json" }, body = json.encode(body) };
end

local function account_of(form)
	return type(form) == "table" and form.access_token and by_token[form.access_token];
end

local posts = 0;
module:depends("http");
module:provides("http", {
	default_path = "/";
	route = {
		["GET /me/permissions"] = function (event)
			local account = account_of(http.formdecode(event.request.url.query or ""));
			if not account then return reply(400, { error = { message = "unknown access token" } }); end
			return reply(200, { data = { account.perms } });
		end;
		-- Records the post as a line of feed.log in the data dir: user, tab, message.
		["POST /me/feed"] = function (event)
			local form = http.formdecode(event.request.body or "");
			local account = account_of(form);
			if not account then return reply(400, { error = { message = "unknown access token" } }); end
			posts = posts + 1;
			local feed = assert(io.open(prosody.paths.data.."/feed.log", "a"));
			feed:write(account.user, "\t", ((form.message or ""):gsub("[\t\r\n]", " ")), "\n");
			feed:close();
			return reply(200, { id = account.user.."_"..posts });
		end;
	};
});
