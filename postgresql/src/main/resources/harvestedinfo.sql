-- The table that DatabaseManagerPostgreSQL reads and writes: one row per uri, metadata prefix and verb.
CREATE TABLE IF NOT EXISTS harvestedinfo (
    har_uri text,
    har_metadataprefix text,
    har_verb text,
    har_body xml
);
