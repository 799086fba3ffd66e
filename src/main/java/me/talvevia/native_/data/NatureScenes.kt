package me.talvevia.native_.data

/** The home screen's nature scenes: poster images and the ambient sound each suggests. */
object NatureScenes {
    val all: List<NatureScene> = listOf(
        NatureScene("forest", "森林", "Forest", "scene-birds"),
        NatureScene("rain", "雨夜", "Rainy night", "scene-rain"),
        NatureScene("ocean", "海边", "Seaside", "scene-waves"),
        NatureScene("stream", "溪谷", "Stream", "scene-water"),
        NatureScene("fireside", "炉边", "Fireside", "scene-fire"),
        NatureScene("meadow", "草原", "Meadow", "scene-wind"),
    )

    fun scene(sceneId: String): NatureScene? = all.firstOrNull { it.id == sceneId }

    /** Full poster, shown under the live scene video. */
    fun posterAsset(sceneId: String): String = "images/scenes/$sceneId.jpg"

    /** Softened poster, shown when there is no video. */
    fun softPosterAsset(sceneId: String): String = "images/scenes/$sceneId-soft.jpg"
}
