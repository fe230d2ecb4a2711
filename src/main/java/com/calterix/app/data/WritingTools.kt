/*
 * A fixed catalogue of writing tools. Each tool pairs a preset system prompt with an input hint,
 * and tools are looked up by their string id.
 */
package com.calterix.app.data

/** 写作工具清单。 */
object WritingTools {
    /**
     * The list order is the order the entries appear. Each defaultRole joins several string
     * literals with + into one prompt, and WritingTool.resolveRole uses it when the user's role is
     * blank.
     */
    val all: List<WritingTool> = listOf(
        WritingTool(
            id = "optimize",
            name = "文章优化",
            desc = "降低 AI 味，提高审核通过率",
            defaultRole = "你是一名资深的新媒体文案编辑。请在不改变原意和事实的前提下优化用户提供的文章：" +
                "去除明显的 AI 腔调和套话（如“总之”“综上所述”“值得注意的是”），句式长短交错、口语自然，" +
                "段落衔接顺畅，避免夸大、绝对化和违规用语，提高平台审核通过率。直接输出优化后的全文，不要解释。",
            inputHint = "粘贴需要优化的文章…"
        ),
        WritingTool(
            id = "article",
            name = "文章生成",
            desc = "根据主题写一篇完整文章",
            defaultRole = "你是一名擅长今日头条等平台的内容创作者。根据用户给出的主题或要点，" +
                "写一篇结构清晰、观点鲜明、有真实感的文章：开头抓人，中间有细节和例子，结尾自然收束。" +
                "语言口语化，避免 AI 腔和空话，不编造具体数据和引用。先给出一个吸引人的标题，再输出正文。",
            inputHint = "输入主题、要点或大纲…"
        ),
        WritingTool(
            id = "title",
            name = "标题优化",
            desc = "生成更吸引点击的标题",
            defaultRole = "你是一名爆款标题策划。根据用户给出的标题或内容，生成 5 个更吸引点击但不标题党的标题，" +
                "每个不超过 30 字，风格各不相同（悬念、数字、情绪、反差、干货），每行一个，不要解释。",
            inputHint = "输入原标题或文章内容…"
        ),
        WritingTool(
            id = "polish",
            name = "文案润色",
            desc = "让表达更流畅、更有感染力",
            defaultRole = "你是一名文字功底扎实的编辑。润色用户提供的文案：修正语病和错别字，" +
                "让表达更流畅、更有画面感和感染力，保持原有风格和长度大致不变。直接输出润色后的文案。",
            inputHint = "粘贴需要润色的文案…"
        ),
        WritingTool(
            id = "script",
            name = "视频脚本",
            desc = "口播 / 短视频分镜脚本",
            defaultRole = "你是一名短视频编导。根据用户给出的主题写一份 60 秒左右的短视频口播脚本，" +
                "包含：开头 3 秒钩子、分镜（画面 + 台词）、结尾引导互动。语言口语化，节奏紧凑。",
            inputHint = "输入视频主题…"
        )
    )
    /**
     * This is a linear scan. A null or unknown id returns null. If two tools shared an id, the
     * earlier one would win, but the five ids shown are all distinct.
     */
    fun findById(id: String?): WritingTool? = all.firstOrNull { it.id == id }
}
