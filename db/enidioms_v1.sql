-- Source of the bundled database src/main/res/raw/enidioms_v1 (a SQLite file).
-- Remake it from the checkout's root:
--   rm -f src/main/res/raw/enidioms_v1 && sqlite3 src/main/res/raw/enidioms_v1 < db/enidioms_v1.sql
-- idioms: flag = bookmarked, isremember = studied; meaning and example are stored hidden by the
-- app and are left NULL here. Ids follow the keywords' order; groups of ten go by _id.
-- Review and Practice: one row per group, _id 0 = the bookmark group, then one per ten idioms.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE idioms (
    _id INTEGER PRIMARY KEY,
    keyword TEXT,
    meaning BLOB,
    example BLOB,
    flag INTEGER NOT NULL DEFAULT 0,
    isremember INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE Review (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE Practice (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

INSERT INTO idioms (_id, keyword) VALUES
(1, 'a blessing in disguise'),
(2, 'a dime a dozen'),
(3, 'a piece of cake'),
(4, 'actions speak louder than words'),
(5, 'add insult to injury'),
(6, 'at the drop of a hat'),
(7, 'back to the drawing board'),
(8, 'barking up the wrong tree'),
(9, 'beat around the bush'),
(10, 'best of both worlds'),
(11, 'bite the bullet'),
(12, 'break a leg'),
(13, 'break the ice'),
(14, 'call it a day'),
(15, 'cost an arm and a leg'),
(16, 'cut corners'),
(17, 'every cloud has a silver lining'),
(18, 'get out of hand'),
(19, 'get your act together'),
(20, 'hang in there'),
(21, 'hit the nail on the head'),
(22, 'hit the sack'),
(23, 'in the same boat'),
(24, 'it takes two to tango'),
(25, 'keep your chin up'),
(26, 'let the cat out of the bag'),
(27, 'miss the boat'),
(28, 'no pain, no gain'),
(29, 'on the ball'),
(30, 'once in a blue moon'),
(31, 'pull someone''s leg'),
(32, 'see eye to eye'),
(33, 'sit on the fence'),
(34, 'speak of the devil'),
(35, 'take it with a grain of salt'),
(36, 'the ball is in your court'),
(37, 'through thick and thin'),
(38, 'under the weather'),
(39, 'wrap your head around it'),
(40, 'your guess is as good as mine');

INSERT INTO Review (_id) VALUES (0), (1), (2), (3), (4);
INSERT INTO Practice (_id) VALUES (0), (1), (2), (3), (4);
