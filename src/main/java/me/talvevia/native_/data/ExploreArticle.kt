package me.talvevia.native_.data

/** An article opened from the Explore tab; the shell only holds it as the open article (none read its fields). */
class ExploreArticle
