package me.talvevia.native_.data

/** Reader text size, in the seven steps of the size slider. */
enum class ReadSize {
    XS, S, M, L, XL, XXL, XXXL;

    companion object {
        val DEFAULT = M
    }
}
