/*
 * Keeps a fixed, in-memory set of playable tracks and a fixed list of album names. Both are built
 * once during class initialization and handed out through one shared instance. Nothing here loads,
 * filters or sorts: getTracks() and getAlbums() return the same list objects on every call, so all
 * callers share one common state. The two lists are linked only by convention: each track's fifth
 * constructor argument must equal an entry of ALBUMS. Neither list is ever reassigned, so a read
 * needs no locking once class initialization has finished.
 */
package me.talvevia.native_.data;

import java.util.Arrays;
import java.util.List;

/**
 * Built-in background-music catalog, grouped by album.
 *
 * Tracks use either a relative upload path or a direct MP3 URL. Entries
 * whose length is not known carry a duration of 0.
 */
public final class MusicCatalog {

    /**
     * This is a compile-time constant, so the Java compiler copies its value into every class that
     * reads it, and changing it means recompiling those readers as well. It equals the first entry
     * of ALBUMS and the fifth argument of the first six tracks, but no code enforces either match.
     * Keep it equal, character for character, to an ALBUMS entry that at least one track carries,
     * or an album lookup by this value matches no track.
     */
    public static final String DEFAULT_ALBUM = "安静";

    /**
     * Static initializers run in source order, and this field is declared before TRACKS and
     * ALBUMS, so this constructor runs while both lists are still null. That does no harm only
     * because the constructor is empty and the getters read the fields later, at call time. If the
     * constructor ever starts reading TRACKS or ALBUMS, move this declaration below them, or it
     * will see null. The catalog holds no per-instance state.
     */
    public static final MusicCatalog INSTANCE = new MusicCatalog();

    /**
     * Entries come in two shapes. One has a relative path beginning "/music/uploads/" as its sixth
     * argument and a positive seventh argument. The other has an absolute https address and 0
     * there, the unknown-length marker, and no entry mixes the two. The eighth argument is false
     * on every entry. The fourth is empty for "安静", "下午茶", "睡眠" and "专注工作" entries and filled for
     * "钢琴" and "赞美诗" ones. Callers receive this order, which is not grouped by album: "安静" entries
     * sit at both ends. Nothing checks that ids are distinct.
     */
    private static final List<MusicTrack> TRACKS = Arrays.asList(
            new MusicTrack("track-mt391okyjj4i", "安息在祢恩典中", "Resting in Your Grace", "", "安静", "/music/uploads/0e63e309c5fd4e518174ed84ee74b391.mp3", 1679, false),
            new MusicTrack("track-mt4vkhb4aom4", "柔光之下", "Beneath Soft Light", "", "安静", "/music/uploads/60704b4a1e6f4b5cace44946a7a5e7a7.mp3", 1299, false),
            new MusicTrack("track-mt4vkhbu1wrw", "我来到祢面前", "I Come Before You", "", "安静", "/music/uploads/8e06e21df4874da29bf327add75e6ff9.mp3", 1485, false),
            new MusicTrack("track-mt4vkhcg5zla", "轻柔盼望", "Gentle Hope", "", "安静", "/music/uploads/248371d04d8c41caab390a6ef34256a0.mp3", 1178, false),
            new MusicTrack("track-mt4vkhd762ua", "听我的祷告", "Hear My Prayer", "", "安静", "/music/uploads/1f260d08aac74d3c9a0f01459c99232b.mp3", 1492, false),
            new MusicTrack("track-mt4w1bwhs1qa", "我心依靠祢", "My Heart Trusts in You", "", "安静", "/music/uploads/3861d48db2a14350a5cb98a749f2346a.mp3", 1262, false),
            new MusicTrack("track-mpkljem5ewpo", "Dancing in the Afternoon Light", "Dancing in the Afternoon Light", "", "下午茶", "/music/uploads/e1e831706a454fc1ad5e444c5433786f.mp3", 1869, false),
            new MusicTrack("track-mpkmwq6ej8y8", "Rainy Window", "Rainy Window", "", "睡眠", "/music/uploads/1dc20f0b313345cca2c4c1cf3ebccee8.mp3", 120, false),
            new MusicTrack("track-mpkn1s6ax3sk", "Relaxing Brown Noise", "Relaxing Brown Noise", "", "睡眠", "/music/uploads/709e0e58b2974fcb9b1ee502cd6a79b0.mp3", 60, false),
            new MusicTrack("track-mpkm1n2z3z7z", "Alpha Waves 8 Hz🎧", "Alpha Waves 8 Hz🎧", "", "睡眠", "/music/uploads/d0f96a4573204d4cb91f3c10dc5f53c9.mp3", 178, false),
            new MusicTrack("track-mpkm1m4fly5r", "4Hz Theta Brainwaves🎧", "4Hz Theta Brainwaves🎧", "", "睡眠", "/music/uploads/67b3b991f3634446aaf8185e147f9642.mp3", 178, false),
            new MusicTrack("track-mpkm1mjz4zd1", "40-42-delta🎧", "40-42-delta🎧", "", "睡眠", "/music/uploads/92e36c98d3774bc0aac97548dbf7366a.mp3", 30, false),
            new MusicTrack("track-mpknl837n9oq", "Grace-Filled Afternoon", "Grace-Filled Afternoon", "", "下午茶", "/music/uploads/faedc528e0f646978fab98008baa1614.mp3", 1930, false),
            new MusicTrack("track-mpknyhqpr8qw", "Deep Calls to Deep", "Deep Calls to Deep", "", "专注工作", "/music/uploads/87ccf04d22994febbe28bced9278a22d.mp3", 29, false),
            new MusicTrack("track-mpkpc8f7zrte", "Resting on a French Bench", "Resting on a French Bench", "", "下午茶", "/music/uploads/ad7ff29461ab49a89111b44081d94a14.mp3", 2231, false),
            new MusicTrack("track-mprxst9jy82y", "Dappled Light", "Dappled Light", "", "下午茶", "/music/uploads/cf1dfaabe387401d846e09054aaee6d4.mp3", 1593, false),
            new MusicTrack("track-mt0uzklm451x", "哥德堡变奏曲：咏叹调", "Goldberg Variations: Aria", "石坂希美子", "钢琴", "/music/uploads/0c05f5f82d814874b70399f2dc9cb323.mp3", 300, false),
            new MusicTrack("track-mt0uzklqz6g9", "平均律 C 大调前奏曲", "Prelude in C major, BWV 846", "石坂希美子", "钢琴", "/music/uploads/749dc98ef53b44ad93192f4d0a63fb18.mp3", 163, false),
            new MusicTrack("track-mt0uzklqgha2", "吉诺佩迪第一号", "Gymnopédie No. 1", "Robin Alciatore", "钢琴", "/music/uploads/fdee77a58e71462d821422b142e68711.mp3", 184, false),
            new MusicTrack("track-mt0uzklqxuwp", "间奏曲 Op.118 No.2", "Intermezzo in A major, Op. 118 No. 2", "Carlos Gardels", "钢琴", "/music/uploads/f40d471e22ba45fd9ee9383ff2e2a9e5.mp3", 328, false),
            new MusicTrack("track-mt0wskxyny31", "平均律 C 小调前奏曲", "Prelude in C minor, BWV 847", "Kimiko Ishizaka", "钢琴", "/music/uploads/88f1e65c69d944bbb4beb78cadad66cf.mp3", 107, false),
            new MusicTrack("track-mt0wslgvuj2m", "平均律 升 C 大调前奏曲", "Prelude in C-sharp major, BWV 848", "Kimiko Ishizaka", "钢琴", "/music/uploads/0fed42b6495e42b281d8378f78ca40bf.mp3", 75, false),
            new MusicTrack("track-mt0wsmbl281d", "平均律 升 C 小调前奏曲", "Prelude in C-sharp minor, BWV 849", "Kimiko Ishizaka", "钢琴", "/music/uploads/802e8ba74d7b4ee2a13aa384bba66f63.mp3", 178, false),
            new MusicTrack("track-mt0wsmxr6ihn", "平均律 D 大调前奏曲", "Prelude in D major, BWV 850", "Kimiko Ishizaka", "钢琴", "/music/uploads/75ae4ce3d2c140e7b9801e351ee02d62.mp3", 93, false),
            new MusicTrack("track-mt0wsnlssjnw", "平均律 D 小调前奏曲", "Prelude in D minor, BWV 851", "Kimiko Ishizaka", "钢琴", "/music/uploads/6763d96549814ec49457917de489f3b9.mp3", 98, false),
            new MusicTrack("track-mt0wsoq4fvme", "平均律 降 E 大调前奏曲", "Prelude in E-flat major, BWV 852", "Kimiko Ishizaka", "钢琴", "/music/uploads/aa01e00af3d6413d95e60bdc7b6cd3b5.mp3", 214, false),
            new MusicTrack("track-mt0wsprlh58l", "平均律 降 E 小调前奏曲", "Prelude in E-flat minor, BWV 853", "Kimiko Ishizaka", "钢琴", "/music/uploads/88b1b11f46854e858112602440b3280e.mp3", 238, false),
            new MusicTrack("track-mt0wsqd8gpad", "平均律 E 大调前奏曲", "Prelude in E major, BWV 854", "Kimiko Ishizaka", "钢琴", "/music/uploads/8391cd1c8b1349ba8447c4b189fc0276.mp3", 105, false),
            new MusicTrack("track-mt0wsr3316s0", "平均律 E 小调前奏曲", "Prelude in E minor, BWV 855", "Kimiko Ishizaka", "钢琴", "/music/uploads/27010738b71e4a9a9962a18867b1b40f.mp3", 121, false),
            new MusicTrack("track-mt0wsrmmyw2e", "平均律 F 大调前奏曲", "Prelude in F major, BWV 856", "Kimiko Ishizaka", "钢琴", "/music/uploads/140d8f45197c44be8e1e6687f724b764.mp3", 64, false),
            new MusicTrack("track-mt0wssieny08", "平均律 F 小调前奏曲", "Prelude in F minor, BWV 857", "Kimiko Ishizaka", "钢琴", "/music/uploads/414c2ca8652c4217805442eee41bcad9.mp3", 173, false),
            new MusicTrack("track-mt0wst1osrud", "平均律 升 F 大调前奏曲", "Prelude in F-sharp major, BWV 858", "Kimiko Ishizaka", "钢琴", "/music/uploads/919eb064146e47d6a90430dbe56048f5.mp3", 100, false),
            new MusicTrack("track-mt0wstjarye6", "平均律 升 F 小调前奏曲", "Prelude in F-sharp minor, BWV 859", "Kimiko Ishizaka", "钢琴", "/music/uploads/8b3047363195401f890a3faa25985d80.mp3", 65, false),
            new MusicTrack("track-mt0wsu0p6spq", "平均律 G 大调前奏曲", "Prelude in G major, BWV 860", "Kimiko Ishizaka", "钢琴", "/music/uploads/20c72e006140444cb1d698ad2d9cfd2b.mp3", 55, false),
            new MusicTrack("track-mt0wsushxy54", "平均律 G 小调前奏曲", "Prelude in G minor, BWV 861", "Kimiko Ishizaka", "钢琴", "/music/uploads/5eed36f7a59e46c0adbba0cb0e7cf25d.mp3", 134, false),
            new MusicTrack("track-mt0wsvhoozdo", "平均律 降 A 大调前奏曲", "Prelude in A-flat major, BWV 862", "Kimiko Ishizaka", "钢琴", "/music/uploads/a4a09948b34f4b1899c3021ea997da0a.mp3", 93, false),
            new MusicTrack("track-mt0wt0kxwgl4", "夜曲 B.108 C 小调", "Nocturne in C minor, B. 108", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/f1a164d5b81f43618538051c7f6eff07.mp3", 193, false),
            new MusicTrack("track-mt0wt4plha5p", "夜曲 升 C 小调（遗作）", "Nocturne in C-sharp minor, B. 49", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/1658469cb2e346bfa25ad4f4f015937a.mp3", 239, false),
            new MusicTrack("track-mt0wt8uau01o", "夜曲 Op.15 No.1", "Nocturne in F major, Op. 15 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/e6d3d2c669474fb483ada182fc5f7b79.mp3", 306, false),
            new MusicTrack("track-mt0wtddo719b", "夜曲 Op.27 No.1", "Nocturne in C-sharp minor, Op. 27 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/69de1a937da94f41803c8169d57612c7.mp3", 352, false),
            new MusicTrack("track-mt0wtj12192l", "夜曲 Op.27 No.2", "Nocturne in D-flat major, Op. 27 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/d37ba4d77c234d39ba4108c45df9e541.mp3", 378, false),
            new MusicTrack("track-mt0wtnofy8t1", "夜曲 Op.32 No.1", "Nocturne in B major, Op. 32 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/3b78252093b647909483aa7d00300616.mp3", 301, false),
            new MusicTrack("track-mt0wttefy3eu", "夜曲 Op.32 No.2", "Nocturne in A-flat major, Op. 32 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/f2a706ba550d402b91aea23582da4714.mp3", 343, false),
            new MusicTrack("track-mt0wtygc3szl", "夜曲 Op.48 No.1", "Nocturne in C minor, Op. 48 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/46dbb62221e842a7a11b13b64db229a1.mp3", 379, false),
            new MusicTrack("track-mt0wu545uljz", "夜曲 Op.48 No.2", "Nocturne in F-sharp minor, Op. 48 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/173019465bf446dca05ffd9c40a68adf.mp3", 496, false),
            new MusicTrack("track-mt0wua1wd54v", "夜曲 Op.55 No.1", "Nocturne in F minor, Op. 55 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/b512a45e1f85411f8132d8d82b3196e7.mp3", 317, false),
            new MusicTrack("track-mt0wufc0xrch", "夜曲 Op.55 No.2", "Nocturne in E-flat major, Op. 55 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/a5dd8fd509794e4fa03435bb9741cdee.mp3", 310, false),
            new MusicTrack("track-mt0wuo3f4wi2", "夜曲 Op.62 No.2", "Nocturne in E major, Op. 62 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/fd065528036e46fe920aaf62ed6d4adc.mp3", 340, false),
            new MusicTrack("track-mt0wuwfz61yh", "夜曲 Op.9 No.1", "Nocturne in B-flat minor, Op. 9 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/b602a54c541b458ebdfd3075c29fab5c.mp3", 337, false),
            new MusicTrack("track-mt0wv2v4jz1t", "夜曲 Op.9 No.2", "Nocturne in E-flat major, Op. 9 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/4d44e98c2bd54b7ca71b53deea82890f.mp3", 277, false),
            new MusicTrack("track-mt0wv87l5ura", "夜曲 Op.9 No.3", "Nocturne in B major, Op. 9 No. 3", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/f8fb8138ac974c898fc9985fc6d5253f.mp3", 418, false),
            new MusicTrack("track-mt0wvc9f6trs", "夜曲 Op.72 No.1", "Nocturne in E minor, Op. posth. 72", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/55865fcd43c0465c9b34a8468ccbcead.mp3", 273, false),
            new MusicTrack("track-mt0wve1r74an", "前奏曲 Op.28 No.3", "Prelude, Op. 28 No. 3", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/fe2ab4f83a4846a6b9a8f684db336780.mp3", 58, false),
            new MusicTrack("track-mt0wvhonr6rd", "前奏曲 Op.28 No.6", "Prelude, Op. 28 No. 6", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/81b71a5ef7444032aa84c4d50c1f0508.mp3", 108, false),
            new MusicTrack("track-mt0wvkwqvpuz", "前奏曲 Op.28 No.7", "Prelude, Op. 28 No. 7", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/e401399a3dd141fda40d4ba9ec45fe45.mp3", 155, false),
            new MusicTrack("track-mt0wvn8xqheh", "前奏曲 Op.28 No.9", "Prelude, Op. 28 No. 9", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/0395558677b74f6593246198b72b9254.mp3", 79, false),
            new MusicTrack("track-mt0wvondrng1", "前奏曲 Op.28 No.11", "Prelude, Op. 28 No. 11", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/a166b7414c8f42deb33e70564e862bdb.mp3", 47, false),
            new MusicTrack("track-mt0wvsarvlbe", "前奏曲 Op.28 No.13", "Prelude, Op. 28 No. 13", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/4f71f4cc24d444e3a504f5e042c94ad6.mp3", 167, false),
            new MusicTrack("track-mt0wvwb7jcmv", "前奏曲 Op.28 No.15", "Prelude, Op. 28 No. 15", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/f80efc96ee2f479eb662658a061da594.mp3", 295, false),
            new MusicTrack("track-mt0wvz2nxn31", "前奏曲 Op.28 No.17", "Prelude, Op. 28 No. 17", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/41ebe3caedbe4c3f9c9b2f05549a11df.mp3", 180, false),
            new MusicTrack("track-mt0ww1qfr7ae", "前奏曲 Op.28 No.21", "Prelude, Op. 28 No. 21", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/9d021efa6f64433b8591eb3e2e3ad6be.mp3", 115, false),
            new MusicTrack("track-mt0ww4k56a6l", "前奏曲 Op.28 No.23", "Prelude, Op. 28 No. 23", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/a777309a4e9b4bcc838f24516d995a00.mp3", 61, false),
            new MusicTrack("track-mt0wxpwgxcp8", "平均律 升 G 小调前奏曲", "Prelude in G-sharp minor, BWV 863", "Kimiko Ishizaka", "钢琴", "/music/uploads/8c59249d077f4d3d938e4a7a5f043352.mp3", 122, false),
            new MusicTrack("track-mt0wxr33haml", "平均律 A 大调前奏曲", "Prelude in A major, BWV 864", "Kimiko Ishizaka", "钢琴", "/music/uploads/349d988af21a4aeea7c944818f689f7b.mp3", 91, false),
            new MusicTrack("track-mt0wxss41ae1", "平均律 A 小调前奏曲", "Prelude in A minor, BWV 865", "Kimiko Ishizaka", "钢琴", "/music/uploads/65d116d9975847a194b0f6f93372da89.mp3", 85, false),
            new MusicTrack("track-mt0wxtv3axmc", "平均律 降 B 大调前奏曲", "Prelude in B-flat major, BWV 866", "Kimiko Ishizaka", "钢琴", "/music/uploads/dbc1eee29ee444c5aa500a48eee44c5e.mp3", 79, false),
            new MusicTrack("track-mt0wxv7awvq3", "平均律 降 B 小调前奏曲", "Prelude in B-flat minor, BWV 867", "Kimiko Ishizaka", "钢琴", "/music/uploads/38ce88264242416cb797e33d63839a16.mp3", 148, false),
            new MusicTrack("track-mt0wxw8fk0gx", "平均律 B 大调前奏曲", "Prelude in B major, BWV 868", "Kimiko Ishizaka", "钢琴", "/music/uploads/6077d8cb13d84e1c8b8c1dbfd2fa6613.mp3", 60, false),
            new MusicTrack("track-mt0wxxk9j4n0", "平均律 B 小调前奏曲", "Prelude in B minor, BWV 869", "Kimiko Ishizaka", "钢琴", "/music/uploads/088d5b9e11054f7a8675a99a7fb4c406.mp3", 148, false),
            new MusicTrack("track-mt0wxz71wo3e", "哥德堡变奏曲：变奏 9", "Goldberg Variations: Variation 9", "Kimiko Ishizaka", "钢琴", "/music/uploads/b199e8ddd2a94cf69e809fcd09d5bc5d.mp3", 126, false),
            new MusicTrack("track-mt0wy10pz6wj", "哥德堡变奏曲：变奏 12", "Goldberg Variations: Variation 12", "Kimiko Ishizaka", "钢琴", "/music/uploads/69b09287a0344d4fa9b3d973624ffb4b.mp3", 136, false),
            new MusicTrack("track-mt0wy4d1s46k", "哥德堡变奏曲：变奏 13", "Goldberg Variations: Variation 13", "Kimiko Ishizaka", "钢琴", "/music/uploads/25963b43a6904f62a318fa8ce5356303.mp3", 254, false),
            new MusicTrack("track-mt0wy70ldupo", "哥德堡变奏曲：变奏 15", "Goldberg Variations: Variation 15", "Kimiko Ishizaka", "钢琴", "/music/uploads/e444b2796eef46c39ee764574f9ad052.mp3", 273, false),
            new MusicTrack("track-mt0wy9174d7d", "哥德堡变奏曲：变奏 18", "Goldberg Variations: Variation 18", "Kimiko Ishizaka", "钢琴", "/music/uploads/eaa0cfd43b6e411eb19239dfe04be32c.mp3", 109, false),
            new MusicTrack("track-mt0wyarityg2", "哥德堡变奏曲：变奏 19", "Goldberg Variations: Variation 19", "Kimiko Ishizaka", "钢琴", "/music/uploads/284328ca3e6a481c824551c82d86d849.mp3", 85, false),
            new MusicTrack("track-mt0wye0d8v57", "哥德堡变奏曲：变奏 21", "Goldberg Variations: Variation 21", "Kimiko Ishizaka", "钢琴", "/music/uploads/343b4cfdf6ab4e92891e623627f2e4e3.mp3", 235, false),
            new MusicTrack("track-mt0wygpcwwkm", "哥德堡变奏曲：变奏 24", "Goldberg Variations: Variation 24", "Kimiko Ishizaka", "钢琴", "/music/uploads/169fa22db4b94f11a755f566f42d2f0a.mp3", 166, false),
            new MusicTrack("track-mt0wyl7wmnc2", "哥德堡变奏曲：变奏 25", "Goldberg Variations: Variation 25", "Kimiko Ishizaka", "钢琴", "/music/uploads/1f8aad16fbca454d8cee663ad2f8aab5.mp3", 558, false),
            new MusicTrack("track-mt0wynkxij2a", "哥德堡变奏曲：咏叹调（再现）", "Goldberg Variations: Aria da capo", "Kimiko Ishizaka", "钢琴", "/music/uploads/95e53ebbfb634930a54befd755833ceb.mp3", 170, false),
            new MusicTrack("track-mt0xe5ddz9fm", "圆舞曲 Op.34 No.2", "Waltz in A minor, Op. 34 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/92e062fa3e90443baa33207c82cfac2f.mp3", 303, false),
            new MusicTrack("track-mt0xeajy462o", "圆舞曲 Op.69 No.1", "Waltz in A-flat major, Op. 69 No. 1", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/e49a523ef060459c89c1eac65eec7fa1.mp3", 248, false),
            new MusicTrack("track-mt0xehf6idrp", "圆舞曲 Op.69 No.2", "Waltz in B minor, Op. 69 No. 2", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/a5e0cf320f0a452ea766a11e2ac00b0b.mp3", 216, false),
            new MusicTrack("track-mt0xelhy9g20", "圆舞曲 遗作 A 小调", "Waltz in A minor, Op. posth. B. 150", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/6fc6294679a14f38bdaaa09fbd615cf3.mp3", 131, false),
            new MusicTrack("track-mt0xeqge3r89", "玛祖卡 Op.17 No.4", "Mazurka in A minor, Op. 17 No. 4", "Musopen / Set Chopin Free", "钢琴", "/music/uploads/bb0f24c0ea774f14aadbbf717bc0ef54.mp3", 300, false),
            new MusicTrack("track-mt0xesozj8u7", "月光奏鸣曲：第一乐章", "Moonlight Sonata: I. Adagio sostenuto", "Paul Pitman", "钢琴", "/music/uploads/8cb56263fdd34400a1dc9b54dd155057.mp3", 336, false),
            new MusicTrack("track-mt0xevsw8gnk", "悲怆奏鸣曲：慢板", "Pathétique Sonata: II. Adagio cantabile", "Paul Pitman", "钢琴", "/music/uploads/b330b474e538498eaa4ab115e7350df8.mp3", 298, false),
            new MusicTrack("track-hymn-amazing-grace", "奇异恩典", "Amazing Grace", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/amazing-grace.mp3", 0, false),
            new MusicTrack("track-hymn-abide-with-me", "与主同住", "Abide with Me", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/01/abide-with-me.mp3", 0, false),
            new MusicTrack("track-hymn-be-still-my-soul", "我灵镇静", "Be Still My Soul", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/be-still-my-soul.mp3", 0, false),
            new MusicTrack("track-hymn-be-thou-my-vision", "成为我异象", "Be Thou My Vision", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/be-thou-my-vision.mp3", 0, false),
            new MusicTrack("track-hymn-holy-holy-holy", "圣哉三一", "Holy, Holy, Holy", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/holy-holy-holy.mp3", 0, false),
            new MusicTrack("track-hymn-it-is-well-with-my-soul", "我心灵得安宁", "It Is Well with My Soul", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/it-is-well-with-my-soul.mp3", 0, false),
            new MusicTrack("track-hymn-what-a-friend-we-have-in-jesus", "耶稣恩友", "What a Friend We Have in Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/what-a-friend-we-have-in-jesus.mp3", 0, false),
            new MusicTrack("track-hymn-rock-of-ages", "万古磐石", "Rock of Ages", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/Rock-of-Ages.mp3", 0, false),
            new MusicTrack("track-hymn-just-as-i-am", "照我本相", "Just As I Am", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/just-as-i-am.mp3", 0, false),
            new MusicTrack("track-hymn-nearer-my-god-to-thee", "更近我主", "Nearer, My God, to Thee", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/nearer-my-god-to-thee.mp3", 0, false),
            new MusicTrack("track-hymn-sweet-hour-of-prayer", "甜美祷告时", "Sweet Hour of Prayer", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/sweet-hour-of-prayer.mp3", 0, false),
            new MusicTrack("track-hymn-fairest-lord-jesus", "美哉主耶稣", "Fairest Lord Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/fairest-lord-jesus.mp3", 0, false),
            new MusicTrack("track-hymn-softly-and-tenderly", "温柔地召你", "Softly and Tenderly", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/softly-and-tenderly.mp3", 0, false),
            new MusicTrack("track-hymn-blessed-assurance", "有福的确据", "Blessed Assurance", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/blessed-assurance.mp3", 0, false),
            new MusicTrack("track-hymn-come-thou-fount-of-every-blessing", "万福源头", "Come, Thou Fount of Every Blessing", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/come-thou-fount-of-every-blessing.mp3", 0, false),
            new MusicTrack("track-hymn-how-firm-a-foundation", "坚固保障", "How Firm a Foundation", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/how-firm-a-foundation.mp3", 0, false),
            new MusicTrack("track-hymn-o-god-our-help-in-ages-past", "上主是我永远的保障", "O God, Our Help in Ages Past", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/o-god-our-help-in-ages-past.mp3", 0, false),
            new MusicTrack("track-hymn-praise-to-the-lord-the-almighty", "赞美上主", "Praise to the Lord, the Almighty", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/praise-to-the-lord-the-almighty.mp3", 0, false),
            new MusicTrack("track-hymn-when-i-survey-the-wondrous-cross", "奇妙十架", "When I Survey the Wondrous Cross", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/when-i-survey-the-wondrous-cross.mp3", 0, false),
            new MusicTrack("track-hymn-what-wondrous-love-is-this", "何等奇妙的爱", "What Wondrous Love Is This", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/What-Wondrous-Love-is-This.mp3", 0, false),
            new MusicTrack("track-hymn-near-to-the-heart-of-god", "靠近神的心", "Near to the Heart of God", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/near-to-the-heart-of-god.mp3", 0, false),
            new MusicTrack("track-hymn-savior-like-a-shepherd-lead-us", "救主像牧人", "Savior, Like a Shepherd Lead Us", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/savior-like-a-shepherd-lead-us.mp3", 0, false),
            new MusicTrack("track-hymn-jesus-the-very-thought-of-thee", "一想到你耶稣", "Jesus, the Very Thought of Thee", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/jesus-the-very-thought-of-thee.mp3", 0, false),
            new MusicTrack("track-hymn-children-of-the-heavenly-father", "天父的儿女", "Children of the Heavenly Father", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/children-of-the-heavenly-father.mp3", 0, false),
            new MusicTrack("track-hymn-dear-lord-and-father-of-all-mankind", "亲爱主，世人的父", "Dear Lord and Father of Mankind", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/dear-lord-and-father-of-all-mankind.mp3", 0, false),
            new MusicTrack("track-hymn-for-the-beauty-of-the-earth", "大地之美", "For the Beauty of the Earth", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/for-the-beauty-of-the-earth.mp3", 0, false),
            new MusicTrack("track-hymn-this-is-my-fathers-world", "这是天父世界", "This Is My Father's World", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/this-is-my-fathers-world.mp3", 0, false),
            new MusicTrack("track-hymn-all-creatures-of-our-god-and-king", "万物来颂赞", "All Creatures of Our God and King", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/all-creatures-of-our-god-and-king.mp3", 0, false),
            new MusicTrack("track-hymn-come-thou-long-expected-jesus", "久望耶稣", "Come, Thou Long Expected Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/come-thou-long-expected-jesus.mp3", 0, false),
            new MusicTrack("track-hymn-o-come-o-come-emmanuel", "来吧以马内利", "O Come, O Come, Emmanuel", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/o-come-o-come-emmanuel.mp3", 0, false),
            new MusicTrack("track-hymn-away-in-a-manger", "马槽歌", "Away in a Manger", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/away-in-a-manger.mp3", 0, false),
            new MusicTrack("track-hymn-o-sacred-head-now-wounded", "圣头今受创", "O Sacred Head, Now Wounded", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/O-Sacred-Head-Now-Wounded.mp3", 0, false),
            new MusicTrack("track-hymn-beneath-the-cross-of-jesus", "在主十架下", "Beneath the Cross of Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/Beneath-the-Cross-of-Jesus.mp3", 0, false),
            new MusicTrack("track-hymn-in-the-cross-of-christ", "十架永存", "In the Cross of Christ I Glory", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/In-the-Cross-of-Christ.mp3", 0, false),
            new MusicTrack("track-hymn-the-lords-my-shepherd-ill-not-want", "耶和华是我的牧者", "The Lord's My Shepherd", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/the-lords-my-shepherd-ill-not-want.mp3", 0, false),
            new MusicTrack("track-hymn-the-churchs-one-foundation", "教会唯一的根基", "The Church's One Foundation", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/the-churchs-one-foundation.mp3", 0, false),
            new MusicTrack("track-hymn-now-thank-we-all-our-god", "今要赞美神", "Now Thank We All Our God", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/now-thank-we-all-our-god.mp3", 0, false),
            new MusicTrack("track-hymn-now-the-day-is-over", "一天又过去", "Now the Day Is Over", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/01/now-the-day-is-over.mp3", 0, false),
            new MusicTrack("track-hymn-blest-be-the-tie-that-binds", "恩结永不断", "Blest Be the Tie That Binds", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/blest-be-the-tie-that-binds.mp3", 0, false),
            new MusicTrack("track-hymn-my-jesus-i-love-thee", "我爱我的救主", "My Jesus, I Love Thee", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/01/my-jesus-i-love-thee.mp3", 0, false),
            new MusicTrack("track-hymn-i-need-thee-every-hour", "每时每刻需要你", "I Need Thee Every Hour", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/01/i-need-thee-every-hour.mp3", 0, false),
            new MusicTrack("track-hymn-take-my-life-and-let-it-be", "将我生命献上", "Take My Life and Let It Be", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/take-my-life-and-let-it-be.mp3", 0, false),
            new MusicTrack("track-hymn-guide-me-o-thou-great-jehovah", "求主引导", "Guide Me, O Thou Great Jehovah", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/guide-me-o-thou-great-jehovah.mp3", 0, false),
            new MusicTrack("track-hymn-immortal-invisible", "永活全能真神", "Immortal, Invisible", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/immortal-invisible.mp3", 0, false),
            new MusicTrack("track-hymn-all-people-that-on-earth-do-dwell", "普天下当赞美主", "All People That on Earth Do Dwell", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/all-people-that-on-earth-do-dwell.mp3", 0, false),
            new MusicTrack("track-hymn-o-worship-the-king", "当崇拜大君王", "O Worship the King", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/o-worship-the-king.mp3", 0, false),
            new MusicTrack("track-hymn-a-mighty-fortress-is-our-god", "上主是我坚固保障", "A Mighty Fortress Is Our God", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/a-mighty-fortress-is-our-god.mp3", 0, false),
            new MusicTrack("track-hymn-doxology", "三一颂", "Doxology", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/doxology.mp3", 0, false),
            new MusicTrack("track-hymn-jesus-loves-me", "耶稣爱我", "Jesus Loves Me", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/jesus-loves-me.mp3", 0, false),
            new MusicTrack("track-hymn-give-me-jesus", "只要耶稣", "Give Me Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/give-me-jesus.mp3", 0, false),
            new MusicTrack("track-hymn-were-you-there", "你在那里吗", "Were You There?", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/02/Were-You-There.mp3", 0, false),
            new MusicTrack("track-hymn-come-ye-disconsolate", "忧伤的人请来", "Come, Ye Disconsolate", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/03/Come-Ye-Disconsolate.mp3", 0, false),
            new MusicTrack("track-hymn-cast-thy-burden-upon-the-lord", "把重担卸给主", "Cast Thy Burden Upon the Lord", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/03/Cast-Thy-Burden-Upon-the-Lord.mp3", 0, false),
            new MusicTrack("track-hymn-breathe-on-me-breath-of-god", "神的气息吹我", "Breathe on Me, Breath of God", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/03/Breathe-on-Me-Breath-of-God.mp3", 0, false),
            new MusicTrack("track-hymn-break-thou-the-bread-of-life", "生命的粮", "Break Thou the Bread of Life", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/03/Break-Thou-the-Bread-of-Life.mp3", 0, false),
            new MusicTrack("track-hymn-i-heard-the-voice-of-jesus-say", "我听见主声音", "I Heard the Voice of Jesus Say", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/05/I-Heard-the-Voice-of-Jesus-Say.mp3", 0, false),
            new MusicTrack("track-hymn-he-leadeth-me", "主引领我", "He Leadeth Me", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/he-leadeth-me.mp3", 0, false),
            new MusicTrack("track-hymn-close-to-thee", "亲近主", "Close to Thee", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/close-to-thee.mp3", 0, false),
            new MusicTrack("track-hymn-hiding-in-thee", "藏在主里", "Hiding in Thee", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/hiding-in-thee.mp3", 0, false),
            new MusicTrack("track-hymn-under-his-wings", "在他翅膀下", "Under His Wings", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/under-his-wings.mp3", 0, false),
            new MusicTrack("track-hymn-wonderful-peace", "奇妙平安", "Wonderful Peace", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/wonderful-peace.mp3", 0, false),
            new MusicTrack("track-hymn-day-by-day", "日复一日", "Day by Day", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/day-by-day.mp3", 0, false),
            new MusicTrack("track-hymn-have-thine-own-way-lord", "求主陶造我", "Have Thine Own Way, Lord", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/09/have-thine-own-way-lord.mp3", 0, false),
            new MusicTrack("track-hymn-o-the-deep-deep-love-of-jesus", "耶稣深长的爱", "O the Deep, Deep Love of Jesus", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/03/O-the-Deep-Deep-Love-of-Jesus.mp3", 0, false),
            new MusicTrack("track-hymn-love-divine-all-loves-excelling", "神圣的爱", "Love Divine, All Loves Excelling", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/04/Love-Divine-All-Loves-Excelling.mp3", 0, false),
            new MusicTrack("track-hymn-praise-my-soul-the-king-of-heaven", "赞美我灵", "Praise, My Soul, the King of Heaven", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2026/05/Praise-My-Soul-the-King-of-Heaven.mp3", 0, false),
            new MusicTrack("track-hymn-how-sweet-the-name-of-jesus-sounds", "主名何等香甜", "How Sweet the Name of Jesus Sounds", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/how-sweet-the-name-of-jesus-sounds.mp3", 0, false),
            new MusicTrack("track-hymn-i-am-his-and-he-is-mine", "我属他他也属我", "I Am His and He Is Mine", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/i-am-his-and-he-is-mine.mp3", 0, false),
            new MusicTrack("track-hymn-jesus-paid-it-all", "耶稣还清罪债", "Jesus Paid It All", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/10/jesus-paid-it-all.mp3", 0, false),
            new MusicTrack("track-hymn-the-solid-rock", "坚固磐石", "The Solid Rock", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/the-solid-rock.mp3", 0, false),
            new MusicTrack("track-hymn-near-the-cross", "靠近十架", "Near the Cross", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/12/near-the-cross.mp3", 0, false),
            new MusicTrack("track-hymn-pass-me-not", "求主不要越过我", "Pass Me Not", "Hymn Commons", "赞美诗", "https://hymncommons.org/wp-content/uploads/2025/11/pass-me-not.mp3", 0, false),
            new MusicTrack("track-mt9pw2r5b2f4", "盼望", "Hope", "", "安静", "/music/uploads/b2f450e29d90d7da5c6ea5b0bde6179c.mp3", 1204, false),
            new MusicTrack("track-mt9pw2s4d203", "曙光", "Dawn", "", "安静", "/music/uploads/4d2034cad8aa3d6331427761311d5af5.mp3", 1250, false),
            new MusicTrack("track-mt9pw2sf237f", "甜蜜的午后", "Sweet Afternoon", "", "下午茶", "/music/uploads/f237f7ba9cb2de512b766edc6d2927d1.mp3", 1284, false),
            new MusicTrack("track-mt9pw2t4de2b", "跳动的音符", "Dancing Notes", "", "下午茶", "/music/uploads/4de2bfd66ca7188fb454e2d56a7f5137.mp3", 1185, false),
            new MusicTrack("track-mt9pw2u59bed", "雨后的阳光", "Sunshine After Rain", "", "下午茶", "/music/uploads/59bed15791c93948cd0886084b5cea98.mp3", 1336, false),
            new MusicTrack("track-mt9pw2v0e680", "秋天的清晨", "Autumn Morning", "", "下午茶", "/music/uploads/0e6806015042f3ddd3d99715da1aa847.mp3", 1206, false)
    );

    /**
     * This list sets the order of album names and is independent of the order in TRACKS. Every
     * album string used in TRACKS appears here, and every entry here has at least one track;
     * "专注工作" has exactly one. For example, taking the "睡眠" tracks in list order gives five entries
     * with seventh arguments 120, 60, 178, 178 and 30, totaling 566. Matching is by exact string,
     * so a new track whose album string is missing here has no corresponding album entry.
     */
    private static final List<String> ALBUMS = Arrays.asList(
            "安静", "下午茶", "赞美诗", "钢琴", "睡眠", "专注工作"
    );

    // Kotlin reads a Java class's static fields by name: MusicCatalog.tracks and MusicCatalog.albums.
    public static final List<MusicTrack> tracks = TRACKS;
    public static final List<String> albums = ALBUMS;

    /**
     * The constructor is private, so no code outside this class can create another catalog, and
     * all access goes through INSTANCE. All data lives in static fields, so a second instance
     * would add nothing of its own.
     */
    private MusicCatalog() {}

    /**
     * This returns the ALBUMS list itself, not a copy. Repeated calls return the identical object,
     * so identity comparisons between results hold.
     */
    public final List<String> getAlbums() {
        // Callers may iterate and read freely. Arrays.asList makes a fixed-size list backed by its
        // array, so add or remove throws UnsupportedOperationException. set succeeds, though, and
        // would change the album order seen by every other caller and by later calls.
        return ALBUMS;
    }

    /**
     * This returns every track in declaration order. It does not filter by album, remove
     * duplicates or check that a track's source can be played. Entries with a length of 0 are
     * included like the rest.
     */
    public final List<MusicTrack> getTracks() {
        // This hands out the shared TRACKS object. A caller that wants a sorted or filtered view
        // should work on a copy, such as new ArrayList<>(getTracks()). Sorting in place succeeds
        // on this fixed-size list, because it only uses set, and would reorder the catalog for
        // every caller.
        return TRACKS;
    }
}
