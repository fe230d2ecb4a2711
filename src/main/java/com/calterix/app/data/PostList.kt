/*
 * Wraps a plain list of showcase posts, which defaults to empty.
 */
package com.calterix.app.data

data class PostList(val items: List<ShowcasePost> = emptyList())
