-- The adapter's messages.
MERGE INTO MAXMESSAGES KEY (MSGGROUPNAME, MSGKEY) VALUES ('iface', 'oa-misccosts', 'Miscellaneous costs of invoice line ');
