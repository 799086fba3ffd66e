package me.talvevia.native_.ui

/**
 * 兄弟应用目录中的一条。
 *
 * 各链接字段为空白时解析为 null；点击目标见 [androidTarget]。
 */
data class SiblingApp(
    val id: String,
    val icon: String?,
    val name: Map<String, String>,
    val tagline: Map<String, String>,
    val googlePlay: String?,
    val android: String?,
    val web: String?,
) {
    /**
     * Android 侧的点击目标：依次取 `googlePlay`、`web`、`android`，全无则为 null。
     *
     * - 非 tingdao/chadao：原样返回。
     * - 已是 play 商店链接或已带 `from=`：原样返回。
     * - 其余：已含查询参数则拼 `&from=talvevia`，否则 `?from=talvevia`。
     */
    val androidTarget: String?
        get() {
            val base = googlePlay ?: web ?: android ?: return null
            // Only tingdao and chadao links get the from tag; every other id keeps the chosen link
            // as is.
            if (id != "tingdao" && id != "chadao") return base
            if (base.contains("play.google.com")) return base
            if (base.contains("from=")) return base
            return base + if (base.contains("?")) "&from=talvevia" else "?from=talvevia"
        }
}
