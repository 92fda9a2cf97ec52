-- Example data: the cross-references of org and site, the bin separator, and the site's org.
INSERT INTO IFACECONTROL VALUES ('OA','ORGXREF',NULL,NULL,'ORG1','101'), ('OA','SITEXREF',NULL,NULL,'SITE1','201'),
 ('OA','SUBLOCDEL','ORG1','SITE1','.',NULL);
INSERT INTO SITE VALUES ('SITE1','ORG1');
