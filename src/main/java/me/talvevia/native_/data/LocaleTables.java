/*
 * Holds fixed zh-TW locale data as static tables behind one shared instance. The tables are
 * traditional book names keyed by three-character codes, and three-form titles for the catalog,
 * the two testaments and ten canon sections. They also include the data for turning simplified
 * Chinese text into traditional, in three parts: phrase pairs keyed by simplified words, a
 * one-character table, and fixup pairs keyed by forms the character table produces. For example,
 * 后→後 turns 王后 into 王後, and a fixup maps it back. No conversion runs here; each getter hands back
 * the same static object, built once during static initialization and never reassigned.
 */
package me.talvevia.native_.data;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * LocaleTables — zh-TW locale data: traditional book names, section and catalog
 * titles (simplified / traditional / English), and simplified→traditional
 * phrase and character mappings.
 */
public final class LocaleTables {
    /**
     * Created before the tables below, since Java runs static initializers in textual order. The
     * constructor does nothing, so no table is read while it is still null. Callers reach every
     * table through this instance even though the fields themselves are static.
     */
    public static final LocaleTables INSTANCE = new LocaleTables();

    /**
     * Private, so INSTANCE stays the only instance. It must stay empty because it runs inside the
     * first static initializer, before any table field is assigned; reading a table here would see
     * null.
     */
    private LocaleTables() {}

    /**
     * Holds 66 entries keyed by uppercase three-character codes, some starting with a digit such
     * as 1SA or 3JN. Values are traditional names only, with no simplified or English form, unlike
     * the TriText tables below. A code that is not a key gives null from get; for example,
     * lowercase gen does not match GEN.
     */
    private static final Map<String, String> bookNameZhTw = MapsKt.mapOf(
        TuplesKt.to("GEN", "創世記"), TuplesKt.to("EXO", "出埃及記"), TuplesKt.to("LEV", "利未記"), TuplesKt.to("NUM", "民數記"), TuplesKt.to("DEU", "申命記"),
        TuplesKt.to("JOS", "約書亞記"), TuplesKt.to("JDG", "士師記"), TuplesKt.to("RUT", "路得記"),
        TuplesKt.to("1SA", "撒母耳記上"), TuplesKt.to("2SA", "撒母耳記下"), TuplesKt.to("1KI", "列王紀上"), TuplesKt.to("2KI", "列王紀下"),
        TuplesKt.to("1CH", "歷代志上"), TuplesKt.to("2CH", "歷代志下"), TuplesKt.to("EZR", "以斯拉記"), TuplesKt.to("NEH", "尼希米記"), TuplesKt.to("EST", "以斯帖記"),
        TuplesKt.to("JOB", "約伯記"), TuplesKt.to("PSA", "詩篇"), TuplesKt.to("PRO", "箴言"), TuplesKt.to("ECC", "傳道書"), TuplesKt.to("SNG", "雅歌"),
        TuplesKt.to("ISA", "以賽亞書"), TuplesKt.to("JER", "耶利米書"), TuplesKt.to("LAM", "耶利米哀歌"), TuplesKt.to("EZK", "以西結書"), TuplesKt.to("DAN", "但以理書"),
        TuplesKt.to("HOS", "何西阿書"), TuplesKt.to("JOL", "約珥書"), TuplesKt.to("AMO", "阿摩司書"), TuplesKt.to("OBA", "俄巴底亞書"), TuplesKt.to("JON", "約拿書"),
        TuplesKt.to("MIC", "彌迦書"), TuplesKt.to("NAM", "那鴻書"), TuplesKt.to("HAB", "哈巴谷書"), TuplesKt.to("ZEP", "西番雅書"), TuplesKt.to("HAG", "哈該書"),
        TuplesKt.to("ZEC", "撒迦利亞書"), TuplesKt.to("MAL", "瑪拉基書"), TuplesKt.to("MAT", "馬太福音"), TuplesKt.to("MRK", "馬可福音"), TuplesKt.to("LUK", "路加福音"),
        TuplesKt.to("JHN", "約翰福音"), TuplesKt.to("ACT", "使徒行傳"), TuplesKt.to("ROM", "羅馬書"), TuplesKt.to("1CO", "哥林多前書"), TuplesKt.to("2CO", "哥林多後書"),
        TuplesKt.to("GAL", "加拉太書"), TuplesKt.to("EPH", "以弗所書"), TuplesKt.to("PHP", "腓立比書"), TuplesKt.to("COL", "歌羅西書"), TuplesKt.to("1TH", "帖撒羅尼迦前書"),
        TuplesKt.to("2TH", "帖撒羅尼迦後書"), TuplesKt.to("1TI", "提摩太前書"), TuplesKt.to("2TI", "提摩太後書"), TuplesKt.to("TIT", "提多書"), TuplesKt.to("PHM", "腓利門書"),
        TuplesKt.to("HEB", "希伯來書"), TuplesKt.to("JAS", "雅各書"), TuplesKt.to("1PE", "彼得前書"), TuplesKt.to("2PE", "彼得後書"), TuplesKt.to("1JN", "約翰一書"),
        TuplesKt.to("2JN", "約翰二書"), TuplesKt.to("3JN", "約翰三書"), TuplesKt.to("JUD", "猶大書"), TuplesKt.to("REV", "啟示錄"));

    /**
     * Ten canon groupings keyed by strings with the canon- prefix. Each TriText takes its forms in
     * the order simplified, traditional, English, as the strings show: 历史书, 歷史書, Historical books.
     * The first two arguments differ only in converted characters, for example 会→會 and 历→歷, which
     * turn 教会历史 into 教會歷史.
     */
    private static final Map<String, TriText> sectionTitles = MapsKt.mapOf(
        TuplesKt.to("canon-torah", new TriText("摩西五经", "摩西五經", "Torah")),
        TuplesKt.to("canon-history", new TriText("历史书", "歷史書", "Historical books")),
        TuplesKt.to("canon-wisdom", new TriText("智慧书", "智慧書", "Wisdom & poetry")),
        TuplesKt.to("canon-major-prophets", new TriText("大先知书", "大先知書", "Major prophets")),
        TuplesKt.to("canon-minor-prophets", new TriText("小先知书", "小先知書", "Minor prophets")),
        TuplesKt.to("canon-gospels", new TriText("四福音书", "四福音書", "Gospels")),
        TuplesKt.to("canon-church-history", new TriText("教会历史", "教會歷史", "Church history")),
        TuplesKt.to("canon-pauline", new TriText("保罗书信", "保羅書信", "Pauline epistles")),
        TuplesKt.to("canon-general-epistles", new TriText("普通书信", "普通書信", "General epistles")),
        TuplesKt.to("canon-apocalyptic", new TriText("启示文学", "啟示文學", "Apocalyptic")));

    /**
     * The simplified form 圣经 is also a zhTwPhrases key, and its value 聖經 equals the second
     * argument here. Converting the first form therefore yields the second.
     */
    private static final TriText catalogTitle = new TriText("圣经", "聖經", "Holy Bible");
    /**
     * Pairs with the phrase 旧约 → 舊約 in the same way as the catalog title. The character table
     * alone would give the same result through 旧→舊 and 约→約.
     */
    private static final TriText testamentOld = new TriText("旧约", "舊約", "Old Testament");
    /**
     * The phrase 新约 → 新約 reproduces the traditional form. The character table has 约→約 but no entry
     * for 新, so that character passes through unchanged.
     */
    private static final TriText testamentNew = new TriText("新约", "新約", "New Testament");

    // Multi-character phrase replacements (simplified → traditional).
    private static final List<Pair<String, String>> zhTwPhrases = CollectionsKt.listOf(kotlin.TuplesKt.to("圣经", "聖經"), kotlin.TuplesKt.to("旧约", "舊約"),
        kotlin.TuplesKt.to("新约", "新約"), kotlin.TuplesKt.to("读经", "讀經"), kotlin.TuplesKt.to("闹钟", "鬧鐘"),
        kotlin.TuplesKt.to("计划", "計劃"), kotlin.TuplesKt.to("目录", "目錄"), kotlin.TuplesKt.to("章节", "章節"),
        kotlin.TuplesKt.to("经文", "經文"), kotlin.TuplesKt.to("译本", "譯本"), kotlin.TuplesKt.to("展开", "展開"), kotlin.TuplesKt.to("收起", "收起"),
        kotlin.TuplesKt.to("加载", "載入"), kotlin.TuplesKt.to("打开", "打開"), kotlin.TuplesKt.to("关闭", "關閉"), kotlin.TuplesKt.to("设置", "設定"),
        kotlin.TuplesKt.to("点按", "點按"), kotlin.TuplesKt.to("点击", "點擊"), kotlin.TuplesKt.to("继续", "繼續"), kotlin.TuplesKt.to("返回", "返回"),
        kotlin.TuplesKt.to("标记", "標記"), kotlin.TuplesKt.to("简体", "簡體"), kotlin.TuplesKt.to("繁体", "繁體"), kotlin.TuplesKt.to("什么", "什麼"),
        kotlin.TuplesKt.to("你们", "你們"), kotlin.TuplesKt.to("他们", "他們"), kotlin.TuplesKt.to("我们", "我們"), kotlin.TuplesKt.to("人们", "人們"),
        kotlin.TuplesKt.to("门徒", "門徒"), kotlin.TuplesKt.to("耶稣", "耶穌"), kotlin.TuplesKt.to("查经", "查經"), kotlin.TuplesKt.to("观察", "觀察"),
        kotlin.TuplesKt.to("祷告", "禱告"), kotlin.TuplesKt.to("汇编", "彙編"), kotlin.TuplesKt.to("综合", "綜合"), kotlin.TuplesKt.to("救赎", "救贖"),
        kotlin.TuplesKt.to("预期", "預期"), kotlin.TuplesKt.to("寿命", "壽命"), kotlin.TuplesKt.to("主页", "主頁"), kotlin.TuplesKt.to("当前", "當前"),
        kotlin.TuplesKt.to("发现", "發現"), kotlin.TuplesKt.to("下载", "下載"), kotlin.TuplesKt.to("检查", "檢查"), kotlin.TuplesKt.to("稍后", "稍後"),
        kotlin.TuplesKt.to("详情", "詳情"), kotlin.TuplesKt.to("处理", "處理"), kotlin.TuplesKt.to("标准", "標準"), kotlin.TuplesKt.to("导入", "匯入"),
        kotlin.TuplesKt.to("处境", "處境"), kotlin.TuplesKt.to("学习", "學習"), kotlin.TuplesKt.to("顺服", "順服"), kotlin.TuplesKt.to("分别为圣", "分別為聖"),
        kotlin.TuplesKt.to("教会", "教會"), kotlin.TuplesKt.to("见证", "見證"), kotlin.TuplesKt.to("使命", "使命"), kotlin.TuplesKt.to("受苦", "受苦"),
        kotlin.TuplesKt.to("警醒", "警醒"), kotlin.TuplesKt.to("永恒", "永恆"), kotlin.TuplesKt.to("盼望", "盼望"), kotlin.TuplesKt.to("生活", "生活"),
        kotlin.TuplesKt.to("婚姻", "婚姻"), kotlin.TuplesKt.to("金钱", "金錢"), kotlin.TuplesKt.to("工作", "工作"), kotlin.TuplesKt.to("健康", "健康"),
        kotlin.TuplesKt.to("父母", "父母"), kotlin.TuplesKt.to("关系", "關係"), kotlin.TuplesKt.to("经济", "經濟"), kotlin.TuplesKt.to("前路", "前路"),
        kotlin.TuplesKt.to("为自己", "為自己"), kotlin.TuplesKt.to("为孩子", "為孩子"), kotlin.TuplesKt.to("为家庭", "為家庭"), kotlin.TuplesKt.to("为工作", "為工作"),
        kotlin.TuplesKt.to("为健康", "為健康"), kotlin.TuplesKt.to("为父母", "為父母"), kotlin.TuplesKt.to("为关系", "為關係"), kotlin.TuplesKt.to("为经济", "為經濟"),
        kotlin.TuplesKt.to("为前路", "為前路"),

        kotlin.TuplesKt.to("用户菜单", "用戶菜單"), kotlin.TuplesKt.to("实验功能", "實驗功能"), kotlin.TuplesKt.to("尝试", "嘗試"),
        kotlin.TuplesKt.to("项可更新", "項可更新"), kotlin.TuplesKt.to("资源更新", "資源更新"), kotlin.TuplesKt.to("欢迎页", "歡迎頁"),
        kotlin.TuplesKt.to("已关闭", "已關閉"), kotlin.TuplesKt.to("已开启", "已開啟"), kotlin.TuplesKt.to("当前选择", "當前選擇"),
        kotlin.TuplesKt.to("主页经文池", "主頁經文池"), kotlin.TuplesKt.to("默认经文池", "預設經文池"), kotlin.TuplesKt.to("当前池", "當前池"),
        kotlin.TuplesKt.to("发现新资源与通知", "發現新資源與通知"), kotlin.TuplesKt.to("当前本地资源已是最新", "當前本地資源已是最新"),
        kotlin.TuplesKt.to("你可以稍后再处理此提醒", "你可以稍後再處理此提醒"), kotlin.TuplesKt.to("不再提示", "不再提示"),
        kotlin.TuplesKt.to("稍后提醒", "稍後提醒"), kotlin.TuplesKt.to("查看详情", "查看詳情"), kotlin.TuplesKt.to("全部下载", "全部下載"),
        kotlin.TuplesKt.to("正在下载", "正在下載"), kotlin.TuplesKt.to("更新完成", "更新完成"), kotlin.TuplesKt.to("部分未完成", "部分未完成"),
        kotlin.TuplesKt.to("语音包", "語音包"), kotlin.TuplesKt.to("系统默认", "系統預設"), kotlin.TuplesKt.to("发送反馈", "發送反饋"),
        kotlin.TuplesKt.to("返回书卷", "返回書卷"), kotlin.TuplesKt.to("关闭译本下拉", "關閉譯本下拉"), kotlin.TuplesKt.to("划重点词", "劃重點詞"),
        kotlin.TuplesKt.to("已保存高亮", "已保存高亮"), kotlin.TuplesKt.to("已清空高亮", "已清空高亮"), kotlin.TuplesKt.to("（推荐）", "（推薦）"),
        kotlin.TuplesKt.to("（已选中）", "（已選中）"), kotlin.TuplesKt.to("（未上传）", "（未上傳）"), kotlin.TuplesKt.to("场景视频与配置", "場景視頻與配置"),
        kotlin.TuplesKt.to("音乐资源", "音樂資源"), kotlin.TuplesKt.to("重试", "重試"), kotlin.TuplesKt.to("切换横屏音乐菜单", "切換橫屏音樂菜單"),
        kotlin.TuplesKt.to("隐藏横屏音乐菜单", "隱藏橫屏音樂菜單"), kotlin.TuplesKt.to("单曲循环已开启", "單曲循環已開啟"), kotlin.TuplesKt.to("单曲循环已关闭", "單曲循環已關閉"),
        kotlin.TuplesKt.to("全部循环已开启", "全部循環已開啟"), kotlin.TuplesKt.to("全部循环已关闭", "全部循環已關閉"),

        kotlin.TuplesKt.to("重复", "重複"), kotlin.TuplesKt.to("复杂", "複雜"), kotlin.TuplesKt.to("复制", "複製"), kotlin.TuplesKt.to("复合", "複合"),
        kotlin.TuplesKt.to("复数", "複數"), kotlin.TuplesKt.to("复述", "複述"), kotlin.TuplesKt.to("反复", "反覆"), kotlin.TuplesKt.to("答复", "答覆"),
        kotlin.TuplesKt.to("收获", "收穫"), kotlin.TuplesKt.to("肮脏", "骯髒"), kotlin.TuplesKt.to("合并", "合併"), kotlin.TuplesKt.to("兼并", "兼併"),
        kotlin.TuplesKt.to("并购", "併購"), kotlin.TuplesKt.to("并入", "併入"), kotlin.TuplesKt.to("干净", "乾淨"), kotlin.TuplesKt.to("干燥", "乾燥"),
        kotlin.TuplesKt.to("一只", "一隻"), kotlin.TuplesKt.to("两只", "兩隻"), kotlin.TuplesKt.to("三只", "三隻"), kotlin.TuplesKt.to("四只", "四隻"),
        kotlin.TuplesKt.to("五只", "五隻"), kotlin.TuplesKt.to("六只", "六隻"), kotlin.TuplesKt.to("七只", "七隻"), kotlin.TuplesKt.to("八只", "八隻"),
        kotlin.TuplesKt.to("九只", "九隻"), kotlin.TuplesKt.to("十只", "十隻"), kotlin.TuplesKt.to("几只", "幾隻"), kotlin.TuplesKt.to("百只", "百隻"),
        kotlin.TuplesKt.to("千只", "千隻"), kotlin.TuplesKt.to("万只", "萬隻"));

    // Single-character simplified → traditional mapping.
    private static final Map<Character, String> zhTwChars = MapsKt.mapOf(
        TuplesKt.to('仅', "僅"), TuplesKt.to('请', "請"), TuplesKt.to('对', "對"), TuplesKt.to('导', "導"), TuplesKt.to('见', "見"), TuplesKt.to('实', "實"), TuplesKt.to('观', "觀"),
        TuplesKt.to('们', "們"), TuplesKt.to('给', "給"), TuplesKt.to('么', "麼"), TuplesKt.to('着', "著"), TuplesKt.to('愿', "願"), TuplesKt.to('说', "說"), TuplesKt.to('爱', "愛"),
        TuplesKt.to('众', "眾"), TuplesKt.to('国', "國"), TuplesKt.to('来', "來"), TuplesKt.to('发', "發"), TuplesKt.to('于', "於"), TuplesKt.to('体', "體"), TuplesKt.to('两', "兩"),
        TuplesKt.to('当', "當"), TuplesKt.to('无', "無"), TuplesKt.to('问', "問"), TuplesKt.to('汉', "漢"), TuplesKt.to('汤', "湯"), TuplesKt.to('沟', "溝"), TuplesKt.to('没', "沒"),
        TuplesKt.to('账', "賬"), TuplesKt.to('册', "冊"), TuplesKt.to('号', "號"), TuplesKt.to('泪', "淚"), TuplesKt.to('泽', "澤"), TuplesKt.to('洁', "潔"), TuplesKt.to('测', "測"),
        TuplesKt.to('济', "濟"), TuplesKt.to('浓', "濃"), TuplesKt.to('涂', "塗"), TuplesKt.to('涛', "濤"), TuplesKt.to('涨', "漲"), TuplesKt.to('渐', "漸"), TuplesKt.to('湿', "濕"),
        TuplesKt.to('满', "滿"), TuplesKt.to('滚', "滾"), TuplesKt.to('滤', "濾"), TuplesKt.to('灯', "燈"), TuplesKt.to('炉', "爐"), TuplesKt.to('炼', "煉"), TuplesKt.to('烦', "煩"),
        TuplesKt.to('热', "熱"), TuplesKt.to('爷', "爺"), TuplesKt.to('牵', "牽"), TuplesKt.to('犹', "猶"), TuplesKt.to('献', "獻"), TuplesKt.to('环', "環"), TuplesKt.to('现', "現"),
        TuplesKt.to('电', "電"), TuplesKt.to('疗', "療"), TuplesKt.to('疯', "瘋"), TuplesKt.to('监', "監"), TuplesKt.to('盖', "蓋"), TuplesKt.to('盘', "盤"), TuplesKt.to('码', "碼"),
        TuplesKt.to('础', "礎"), TuplesKt.to('确', "確"), TuplesKt.to('硕', "碩"), TuplesKt.to('礼', "禮"), TuplesKt.to('离', "離"), TuplesKt.to('种', "種"), TuplesKt.to('积', "積"),
        TuplesKt.to('称', "稱"), TuplesKt.to('稳', "穩"), TuplesKt.to('穷', "窮"), TuplesKt.to('竞', "競"), TuplesKt.to('笔', "筆"), TuplesKt.to('简', "簡"), TuplesKt.to('类', "類"),
        TuplesKt.to('粮', "糧"), TuplesKt.to('纪', "紀"), TuplesKt.to('细', "細"), TuplesKt.to('织', "織"), TuplesKt.to('结', "結"), TuplesKt.to('绕', "繞"), TuplesKt.to('络', "絡"),
        TuplesKt.to('绝', "絕"), TuplesKt.to('统', "統"), TuplesKt.to('绘', "繪"), TuplesKt.to('维', "維"), TuplesKt.to('综', "綜"), TuplesKt.to('缩', "縮"), TuplesKt.to('罗', "羅"),
        TuplesKt.to('罚', "罰"), TuplesKt.to('罢', "罷"), TuplesKt.to('联', "聯"), TuplesKt.to('聪', "聰"), TuplesKt.to('肃', "肅"), TuplesKt.to('肠', "腸"), TuplesKt.to('脉', "脈"),
        TuplesKt.to('脏', "臟"), TuplesKt.to('脸', "臉"), TuplesKt.to('艺', "藝"), TuplesKt.to('药', "藥"), TuplesKt.to('获', "獲"), TuplesKt.to('虽', "雖"), TuplesKt.to('虫', "蟲"),
        TuplesKt.to('补', "補"), TuplesKt.to('袭', "襲"), TuplesKt.to('装', "裝"), TuplesKt.to('裤', "褲"), TuplesKt.to('规', "規"), TuplesKt.to('觉', "覺"), TuplesKt.to('触', "觸"),
        TuplesKt.to('订', "訂"), TuplesKt.to('讯', "訊"), TuplesKt.to('讨', "討"), TuplesKt.to('训', "訓"), TuplesKt.to('议', "議"), TuplesKt.to('记', "記"), TuplesKt.to('讲', "講"),
        TuplesKt.to('论', "論"), TuplesKt.to('访', "訪"), TuplesKt.to('证', "證"), TuplesKt.to('评', "評"), TuplesKt.to('识', "識"), TuplesKt.to('诉', "訴"), TuplesKt.to('词', "詞"),
        TuplesKt.to('译', "譯"), TuplesKt.to('试', "試"), TuplesKt.to('诗', "詩"), TuplesKt.to('诚', "誠"), TuplesKt.to('询', "詢"), TuplesKt.to('详', "詳"), TuplesKt.to('误', "誤"),
        TuplesKt.to('谁', "誰"), TuplesKt.to('调', "調"), TuplesKt.to('谈', "談"), TuplesKt.to('谋', "謀"), TuplesKt.to('谢', "謝"), TuplesKt.to('谦', "謙"), TuplesKt.to('责', "責"),
        TuplesKt.to('贤', "賢"), TuplesKt.to('败', "敗"), TuplesKt.to('货', "貨"), TuplesKt.to('质', "質"), TuplesKt.to('购', "購"), TuplesKt.to('贵', "貴"), TuplesKt.to('费', "費"),
        TuplesKt.to('贺', "賀"), TuplesKt.to('赋', "賦"), TuplesKt.to('赛', "賽"), TuplesKt.to('赞', "讚"), TuplesKt.to('赠', "贈"), TuplesKt.to('赶', "趕"), TuplesKt.to('趋', "趨"),
        TuplesKt.to('跃', "躍"), TuplesKt.to('车', "車"), TuplesKt.to('轨', "軌"), TuplesKt.to('轻', "輕"), TuplesKt.to('较', "較"), TuplesKt.to('辅', "輔"), TuplesKt.to('辉', "輝"),
        TuplesKt.to('轮', "輪"), TuplesKt.to('转', "轉"), TuplesKt.to('软', "軟"), TuplesKt.to('轰', "轟"), TuplesKt.to('远', "遠"), TuplesKt.to('违', "違"), TuplesKt.to('连', "連"),
        TuplesKt.to('迟', "遲"), TuplesKt.to('迹', "跡"), TuplesKt.to('递', "遞"), TuplesKt.to('逻', "邏"), TuplesKt.to('邮', "郵"), TuplesKt.to('邻', "鄰"), TuplesKt.to('释', "釋"),
        TuplesKt.to('针', "針"), TuplesKt.to('钟', "鐘"), TuplesKt.to('钢', "鋼"), TuplesKt.to('钥', "鑰"), TuplesKt.to('钱', "錢"), TuplesKt.to('铁', "鐵"), TuplesKt.to('铃', "鈴"),
        TuplesKt.to('铜', "銅"), TuplesKt.to('链', "鏈"), TuplesKt.to('锁', "鎖"), TuplesKt.to('错', "錯"), TuplesKt.to('锦', "錦"), TuplesKt.to('键', "鍵"), TuplesKt.to('镇', "鎮"),
        TuplesKt.to('镜', "鏡"), TuplesKt.to('闪', "閃"), TuplesKt.to('间', "間"), TuplesKt.to('闻', "聞"), TuplesKt.to('队', "隊"), TuplesKt.to('阳', "陽"), TuplesKt.to('阴', "陰"),
        TuplesKt.to('陈', "陳"), TuplesKt.to('际', "際"), TuplesKt.to('隐', "隱"), TuplesKt.to('难', "難"), TuplesKt.to('静', "靜"), TuplesKt.to('预', "預"), TuplesKt.to('领', "領"),
        TuplesKt.to('额', "額"), TuplesKt.to('颜', "顏"), TuplesKt.to('飞', "飛"), TuplesKt.to('饭', "飯"), TuplesKt.to('饮', "飲"), TuplesKt.to('饰', "飾"), TuplesKt.to('饱', "飽"),
        TuplesKt.to('馆', "館"), TuplesKt.to('驱', "驅"), TuplesKt.to('驻', "駐"), TuplesKt.to('验', "驗"), TuplesKt.to('骗', "騙"), TuplesKt.to('鱼', "魚"), TuplesKt.to('鲜', "鮮"),
        TuplesKt.to('鸟', "鳥"), TuplesKt.to('鸡', "雞"), TuplesKt.to('麦', "麥"), TuplesKt.to('齐', "齊"), TuplesKt.to('龙', "龍"), TuplesKt.to('马', "馬"), TuplesKt.to('亚', "亞"),
        TuplesKt.to('创', "創"), TuplesKt.to('雾', "霧"), TuplesKt.to('继', "繼"), TuplesKt.to('续', "續"), TuplesKt.to('阅', "閱"), TuplesKt.to('资', "資"), TuplesKt.to('过', "過"),
        TuplesKt.to('拣', "揀"), TuplesKt.to('许', "許"), TuplesKt.to('稣', "穌"), TuplesKt.to('灵', "靈"), TuplesKt.to('祷', "禱"), TuplesKt.to('祈', "祈"), TuplesKt.to('牺', "犧"),
        TuplesKt.to('赎', "贖"), TuplesKt.to('进', "進"), TuplesKt.to('参', "參"), TuplesKt.to('语', "語"), TuplesKt.to('圣', "聖"), TuplesKt.to('经', "經"), TuplesKt.to('旧', "舊"),
        TuplesKt.to('约', "約"), TuplesKt.to('读', "讀"), TuplesKt.to('书', "書"), TuplesKt.to('录', "錄"), TuplesKt.to('览', "覽"), TuplesKt.to('节', "節"), TuplesKt.to('话', "話"),
        TuplesKt.to('计', "計"), TuplesKt.to('划', "劃"), TuplesKt.to('点', "點"), TuplesKt.to('击', "擊"), TuplesKt.to('开', "開"), TuplesKt.to('关', "關"), TuplesKt.to('设', "設"),
        TuplesKt.to('置', "置"), TuplesKt.to('载', "載"), TuplesKt.to('展', "展"), TuplesKt.to('标', "標"), TuplesKt.to('题', "題"), TuplesKt.to('视', "視"), TuplesKt.to('频', "頻"),
        TuplesKt.to('画', "畫"), TuplesKt.to('门', "門"), TuplesKt.to('页', "頁"), TuplesKt.to('选', "選"), TuplesKt.to('择', "擇"), TuplesKt.to('单', "單"), TuplesKt.to('条', "條"),
        TuplesKt.to('练', "練"), TuplesKt.to('习', "習"), TuplesKt.to('欢', "歡"), TuplesKt.to('乐', "樂"), TuplesKt.to('气', "氣"), TuplesKt.to('云', "雲"), TuplesKt.to('风', "風"),
        TuplesKt.to('后', "後"), TuplesKt.to('这', "這"), TuplesKt.to('个', "個"), TuplesKt.to('为', "為"), TuplesKt.to('与', "與"), TuplesKt.to('从', "從"), TuplesKt.to('里', "裡"),
        TuplesKt.to('该', "該"), TuplesKt.to('显', "顯"), TuplesKt.to('时', "時"), TuplesKt.to('还', "還"), TuplesKt.to('会', "會"), TuplesKt.to('让', "讓"), TuplesKt.to('应', "應"),
        TuplesKt.to('复', "復"), TuplesKt.to('终', "終"), TuplesKt.to('长', "長"), TuplesKt.to('库', "庫"), TuplesKt.to('启', "啟"), TuplesKt.to('动', "動"), TuplesKt.to('级', "級"),
        TuplesKt.to('线', "線"), TuplesKt.to('组', "組"), TuplesKt.to('网', "網"), TuplesKt.to('将', "將"), TuplesKt.to('处', "處"), TuplesKt.to('产', "產"), TuplesKt.to('担', "擔"),
        TuplesKt.to('独', "獨"), TuplesKt.to('丧', "喪"), TuplesKt.to('厌', "厭"), TuplesKt.to('荣', "榮"), TuplesKt.to('劝', "勸"), TuplesKt.to('凭', "憑"), TuplesKt.to('卧', "臥"),
        TuplesKt.to('虑', "慮"), TuplesKt.to('抚', "撫"), TuplesKt.to('权', "權"), TuplesKt.to('弃', "棄"), TuplesKt.to('执', "執"), TuplesKt.to('备', "備"), TuplesKt.to('怀', "懷"),
        TuplesKt.to('怜', "憐"), TuplesKt.to('宽', "寬"), TuplesKt.to('恶', "惡"), TuplesKt.to('惊', "驚"), TuplesKt.to('护', "護"), TuplesKt.to('扰', "擾"), TuplesKt.to('碍', "礙"),
        TuplesKt.to('异', "異"), TuplesKt.to('归', "歸"), TuplesKt.to('严', "嚴"), TuplesKt.to('传', "傳"), TuplesKt.to('扬', "揚"), TuplesKt.to('绑', "綁"), TuplesKt.to('减', "減"),
        TuplesKt.to('属', "屬"), TuplesKt.to('历', "歷"), TuplesKt.to('顺', "順"), TuplesKt.to('别', "別"), TuplesKt.to('职', "職"), TuplesKt.to('业', "業"), TuplesKt.to('况', "況"),
        TuplesKt.to('据', "據"), TuplesKt.to('强', "強"), TuplesKt.to('壮', "壯"), TuplesKt.to('夸', "誇"), TuplesKt.to('劳', "勞"), TuplesKt.to('赐', "賜"), TuplesKt.to('尘', "塵"),
        TuplesKt.to('万', "萬"), TuplesKt.to('堕', "墮"), TuplesKt.to('认', "認"), TuplesKt.to('检', "檢"), TuplesKt.to('寿', "壽"), TuplesKt.to('学', "學"), TuplesKt.to('户', "戶"),
        TuplesKt.to('声', "聲"), TuplesKt.to('项', "項"), TuplesKt.to('馈', "饋"), TuplesKt.to('荐', "薦"), TuplesKt.to('华', "華"), TuplesKt.to('义', "義"), TuplesKt.to('审', "審"),
        TuplesKt.to('卫', "衛"), TuplesKt.to('却', "卻"), TuplesKt.to('儿', "兒"), TuplesKt.to('带', "帶"), TuplesKt.to('听', "聽"), TuplesKt.to('头', "頭"), TuplesKt.to('战', "戰"),
        TuplesKt.to('变', "變"), TuplesKt.to('亲', "親"), TuplesKt.to('争', "爭"), TuplesKt.to('敌', "敵"), TuplesKt.to('惧', "懼"), TuplesKt.to('扫', "掃"), TuplesKt.to('伦', "倫"),
        TuplesKt.to('仆', "僕"), TuplesKt.to('寻', "尋"), TuplesKt.to('杀', "殺"), TuplesKt.to('灭', "滅"), TuplesKt.to('胜', "勝"), TuplesKt.to('临', "臨"), TuplesKt.to('总', "總"),
        TuplesKt.to('态', "態"), TuplesKt.to('净', "淨"), TuplesKt.to('随', "隨"), TuplesKt.to('东', "東"), TuplesKt.to('达', "達"), TuplesKt.to('极', "極"), TuplesKt.to('坚', "堅"),
        TuplesKt.to('悯', "憫"), TuplesKt.to('边', "邊"), TuplesKt.to('断', "斷"), TuplesKt.to('吗', "嗎"), TuplesKt.to('价', "價"), TuplesKt.to('顾', "顧"), TuplesKt.to('场', "場"),
        TuplesKt.to('军', "軍"), TuplesKt.to('毁', "毀"), TuplesKt.to('妇', "婦"), TuplesKt.to('伤', "傷"), TuplesKt.to('数', "數"), TuplesKt.to('掳', "擄"), TuplesKt.to('财', "財"),
        TuplesKt.to('决', "決"), TuplesKt.to('兰', "蘭"), TuplesKt.to('骄', "驕"), TuplesKt.to('树', "樹"), TuplesKt.to('机', "機"), TuplesKt.to('帮', "幫"), TuplesKt.to('虚', "虛"),
        TuplesKt.to('坛', "壇"), TuplesKt.to('孙', "孫"), TuplesKt.to('压', "壓"), TuplesKt.to('写', "寫"), TuplesKt.to('报', "報"), TuplesKt.to('几', "幾"), TuplesKt.to('尽', "盡"),
        TuplesKt.to('围', "圍"), TuplesKt.to('宝', "寶"), TuplesKt.to('旷', "曠"), TuplesKt.to('张', "張"), TuplesKt.to('脱', "脫"), TuplesKt.to('则', "則"), TuplesKt.to('灾', "災"),
        TuplesKt.to('坏', "壞"), TuplesKt.to('状', "狀"), TuplesKt.to('乱', "亂"), TuplesKt.to('须', "須"), TuplesKt.to('烧', "燒"), TuplesKt.to('悦', "悅"), TuplesKt.to('脚', "腳"),
        TuplesKt.to('响', "響"), TuplesKt.to('银', "銀"), TuplesKt.to('纳', "納"), TuplesKt.to('举', "舉"), TuplesKt.to('仪', "儀"), TuplesKt.to('紧', "緊"), TuplesKt.to('势', "勢"),
        TuplesKt.to('医', "醫"), TuplesKt.to('师', "師"), TuplesKt.to('刚', "剛"), TuplesKt.to('图', "圖"), TuplesKt.to('柜', "櫃"), TuplesKt.to('祸', "禍"), TuplesKt.to('忧', "憂"),
        TuplesKt.to('彻', "徹"), TuplesKt.to('准', "準"), TuplesKt.to('诅', "詛"), TuplesKt.to('谱', "譜"), TuplesKt.to('岂', "豈"), TuplesKt.to('夺', "奪"), TuplesKt.to('专', "專"),
        TuplesKt.to('丰', "豐"), TuplesKt.to('帐', "帳"), TuplesKt.to('谨', "謹"), TuplesKt.to('辩', "辯"), TuplesKt.to('险', "險"), TuplesKt.to('兴', "興"), TuplesKt.to('宫', "宮"),
        TuplesKt.to('并', "並"), TuplesKt.to('内', "內"), TuplesKt.to('脑', "腦"), TuplesKt.to('术', "術"));

    // Words the single-character mapping over-converts, mapped back to their zh-TW form.
    private static final List<Pair<String, String>> zhTwFixups = CollectionsKt.listOf(
        kotlin.TuplesKt.to("王後", "王后"), kotlin.TuplesKt.to("太後", "太后"), kotlin.TuplesKt.to("皇後", "皇后"),
        kotlin.TuplesKt.to("後妃", "后妃"), kotlin.TuplesKt.to("母後", "母后"), kotlin.TuplesKt.to("公裡", "公里"),
        kotlin.TuplesKt.to("千裡", "千里"), kotlin.TuplesKt.to("萬裡", "萬里"), kotlin.TuplesKt.to("英裡", "英里"),
        kotlin.TuplesKt.to("海裡", "海里"), kotlin.TuplesKt.to("裡程", "里程"), kotlin.TuplesKt.to("僕倒", "仆倒"));

    /**
     * Returns the shared static map itself, not a copy, so every caller sees the same object.
     * Lookups use the three-character codes; for example, get("JHN") gives 約翰福音 and get("1JN")
     * gives 約翰一書.
     */
    public final Map<String, String> getBookNameZhTw() {
        return bookNameZhTw;
    }

    /**
     * Returns the catalog heading TriText built once at class load; it is the same object on every
     * call.
     */
    public final TriText getCatalogTitle() {
        return catalogTitle;
    }

    /**
     * Returns the static section map itself. A key without the canon- prefix, or any key not among
     * the ten, gives null from get.
     */
    public final Map<String, TriText> getSectionTitles() {
        return sectionTitles;
    }

    /**
     * Returns the shared New Testament TriText; it is the same object on every call.
     */
    public final TriText getTestamentNew() {
        return testamentNew;
    }

    /**
     * Returns the shared Old Testament TriText; it is the same object on every call.
     */
    public final TriText getTestamentOld() {
        return testamentOld;
    }

    /**
     * Returns the static single-character table. Keys are single char values, and each value is a
     * String holding one traditional character. Some entries map a character to itself, such as 祈,
     * 置 and 展, so a hit does not mean the text changes. A character with no key, such as 只 or 新,
     * gives null from get. This table turns 后 into 後, 里 into 裡 and 仆 into 僕 in every context, and
     * the fixup pairs exist for those results.
     */
    public final Map<Character, String> getZhTwChars() {
        return zhTwChars;
    }

    /**
     * Returns the static fixup list. Its keys are written in the character table's output, not in
     * simplified text. For example, 王后 becomes 王後 through 后→後, and this list maps 王後 back to 王后.
     * Likewise 万里 becomes 萬裡 through 万→萬 and 里→裡, and the pair 萬裡 → 萬里 keeps 萬 while restoring 里;
     * 仆倒 becomes 僕倒 and returns to 仆倒. Each key contains 後, 裡 or 僕, so it can match only text that
     * already holds one of those characters.
     */
    public final List<Pair<String, String>> getZhTwFixups() {
        return zhTwFixups;
    }

    /**
     * Keys are simplified text, so these pairs must run before the single-character table. Once 复
     * has become 復, 重复 reads 重復 and the pair for 重複 can no longer match. Several pairs choose a
     * different traditional character than the table would: 合并 gives 合併 where '并' alone gives 並,
     * and 反复 gives 反覆 where '复' alone gives 復. Others replace the word itself, such as 加载 to 載入
     * and 设置 to 設定. 干 and 只 have no entry in the character table, so 干净 and 一只 through 万只 convert
     * only here. Skipping this pass therefore changes the output. Pairs whose two sides are equal
     * leave the text unchanged. Longer keys are applied first, so 默认经文池 becomes 預設經文池 before
     * the shorter 经文 inside it can match.
     */
    public final List<Pair<String, String>> getZhTwPhrases() {
        // The list keeps its declared order, in which 经文 comes before 默认经文池, the longer key that
        // contains it. It is the shared static object rather than a copy. Some values use
        // characters the character table never produces for that word: 导入 gives 匯入, while '导'
        // alone gives 導.
        return zhTwPhrases;
    }
}
