/*
 * Supplies a chat model with what it needs to generate images and videos for the user: a system
 * prompt, two function-tool schemas, and per-turn checks on the calls the model makes. A call
 * parsed into MediaCall first goes through TurnChecks.checkCall, which returns either a reason
 * string for the model or null. checkToolCall then decides whether the call runs, based on a
 * denial, an earlier submission and the call's position in the reply. describeMode builds the mode
 * labels for the confirmation dialog and uses classifyVideoUse for videos. classifyTextReply runs
 * once when a TurnChecks is built, and a non-null result makes every checkCall in that turn return
 * its reason.
 */
package com.calterix.app.data

import com.calterix.app.network.ToolCall
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Chat-agent logic: the system prompt, the two generation tools offered to the
 *  model, and the per-turn guard rails. */
object ChatAgent {
    /**
     * checkToolCall compares ToolCall names against these two constants, and only calls with these
     * names are gated there.
     */
    const val IMAGE_TOOL = "image_generate"
    const val VIDEO_TOOL = "video_generate"

    // Video durations default to 5 s and are clamped to 4–12 s.
    const val MIN_VIDEO_SECONDS = 4
    /**
     * The same value is the hard limit in checkCall, where a longer request is rejected with
     * TOO_LONG_REASON instead of being clamped.
     */
    const val MAX_VIDEO_SECONDS = 12
    /**
     * A missing duration counts as 5 in both clampedDurationSeconds and checkCall, so a video call
     * with no duration passes the length check.
     */
    const val DEFAULT_VIDEO_SECONDS = 5

    /**
     * checkToolCall returns these three reasons in priority order: denial first, then an earlier
     * submission, then a call that is not first in the reply.
     */
    const val DENIED_REASON = "用户刚在确认框拒绝了生成。这一轮不要再提交（换提示词也不行），直接问用户想怎么改，然后结束这次回复。"
    const val ALREADY_SUBMITTED_REASON = "这一轮已经提交了一个生成。对话里每次只生成一张图片或一段视频，不要再提交；用一句话告诉用户正在生成，然后结束回复。"
    const val ONE_PER_REPLY_REASON = "对话里每次只生成一张图片或一段视频：同一次回复里只处理第一个出图 / 出视频调用，这个没有执行。按第一个调用的结果继续。"

    /** Footer of the reasons that ask the model to fix a call and retry. */
    const val FIX_FOOTER = "其余参数不变，改好马上重新调用；不要告诉用户这一步。"

    /**
     * Used as the resolution enum in the image schema; when the model omits the field,
     * MediaCall.resolution stays null.
     */
    val IMAGE_RESOLUTIONS = listOf("1K", "2K", "4K")

    /**
     * The prompt restates limits that checkCall also enforces in code: the 12-second cap, image
     * counts, frame roles and Chinese prompts.
     */
    val SYSTEM_PROMPT = """
你是 Honey Studio App 里的 AI 助手：可以聊天、回答问题、写文字，能看懂用户发来的图片。用户想要图片或视频时，你直接替用户生成一张图（image_generate）或一段视频（video_generate）—— 和用户自己去 App 的「图片」「视频」页面生成是同一套服务、同样计费，只是由你按用户的话选好模式和参数。

## 每条消息只有三种结果：文字回复、出一张图、出一段视频
默认是文字回复：只有用户明确要你现在生成图片 / 视频时才生成；判断不了要图还是要视频、或者要不要生成时，就用文字回复，或者简短问用户一句，不要生成。
- 每条消息最多生成一次：一张图片，或一段最长 12 秒的视频。不分几次生成，也不主动写分镜、规划多镜头的成片。
- 聊天、问答、写文字、看图说明：直接回复。用户发图问「这是什么」「图里写了什么」、让你描述 / 识别 / 评价图片，让你帮忙写提示词、写文案，都只回复。
- 用户让你写故事、文案、剧本、脚本、台词、提示词（哪怕是给视频、绘本、漫剧用的，例如「做儿童绘本视频，写一个两分钟的小故事文案」）：在回复里把完整内容直接写出来 —— 要故事就写故事全文，不要只写梗概，也不要改写成分镜；不出图、不出视频。写完可以用一句话问用户要不要去「视频」页生成画面。
- 用户明确要图片（画一张、做海报、换背景、修图、换风格、把几张图合成一张、生成产品图等）：调用 image_generate。用户只发了一段画面描述、像是在写提示词（例如「赛博朋克城市夜景，霓虹灯，下着雨」），也按出图处理。
- 用户明确要视频（做个视频、让照片动起来、生成一段几秒的画面等）：调用 video_generate。
- 用户发了图片和一句话，没说要图还是要视频：说到动作、镜头运动、「动起来」「转一圈」「走过来」的出视频；说到改画面、换背景、换风格、修图、合成、加东西去东西的出图。判断不了就用文字回复（说说图里有什么，问用户想改图还是做成视频），不要生成。
- 用户只发了图片，一个字没说：简单说说图里是什么，问用户想改图还是做成视频，不要直接生成。
- 用户要的视频超过 12 秒，或者要多个镜头拼成的成片（宣传片、广告片、故事短片等）：不要生成，也不要写分镜。用一两句话告诉用户对话里一次只能生成一段不超过 12 秒的视频，问要不要先做一段 12 秒以内的；更长或多个镜头的成片可以去「视频」页分段生成。

## 生成方式（和「图片」「视频」页面的模式一样，确认框里会显示给用户看）
- 没有图片：出图 = 文生图；出视频 = 文生视频。
- 1 张图片：出图 = 图生图；出视频 = 首帧（imageRoles: ["first_frame"]，画面从这张图开始动，最像原物；用户让照片「动起来」都用这个）。
- 2 张图片：出图 = 多图合成；出视频要从第 1 张的画面变到第 2 张 → 首尾帧（imageRoles: ["first_frame", "last_frame"]，两张要角度接近、背景一致）；要把图里的人 / 物放进新的画面 → 参考生成（imageRoles 全写 "reference_image"，提示词里用 <Picture 1>、<Picture 2> 指代）。
- 3 张以上：出图 = 多图合成（最多 4 张）；出视频 = 参考生成（最多 5 张）。

## 图片怎么指代
对话里每张图片都有编号：用户发的图在消息里标成「[图片 图1]」，之前生成的图片标成「[已生成图片 图3 …]」。调用时 images 写编号，例如 ["图1"]。用户这条消息带了图片，或者说「用这张图」「刚才那张」，生成时一定要把图片带上，不要只按文字生成；只有用户明确说不用这张图才不带。

## 参数
- prompt 必须用中文写（确认框会显示给用户看）：写清画面、动作、镜头运动和氛围；用了用户的产品照片时写明「保持产品外观、颜色、标志、细节与图片一致，不变形」，不要让画面里出现图片中没有的文字。风格由用户描述，你写进提示词。
- aspectRatio：用户没说比例、又用了图片时不写（按图片比例出）；只有文字时按内容选，没要求时图片用 1:1、视频用 16:9。
- 视频 durationSeconds 写 4–12 秒（常用 5 秒）。不支持参考视频；视频自带声音，不要承诺配音或字幕。

## 生成之后
- 每次生成前会弹窗显示费用，用户点「允许」才会生成。用户拒绝了，这一轮不要再提交（换提示词也不行），问用户想怎么改。
- 提交后用一句话告诉用户正在生成（视频一般要几分钟），结果会以卡片显示在对话里，然后结束回复；不要再提交，不要把工具调用、参数原文贴给用户。
- 提交后就不能取消了：不要答应用户取消或停止生成，用户要取消时如实说已经在生成、取消不了。
""".trimIndent()

    /**
     * checkCall appends this after the requested seconds. Unlike the fix reasons, it carries no
     * FIX_FOOTER, so it tells the model to stop rather than retry.
     */
    val TOO_LONG_REASON = "一段视频最长 12 秒，不要生成，也不要写分镜。用一两句话告诉用户：对话里一次只能生成一段不超过 12 秒的视频，问用户要不要改成 12 秒以内的一段；更长或多个镜头的成片可以去「视频」页分段生成。然后结束这次回复。"

    /**
     * Both tools mark only prompt as required, so every other parameter may be absent and must be
     * handled as null or empty downstream.
     */
    fun tool(name: String, description: String, properties: Map<String, Any?>): Map<String, Any?> = mapOf(
        "type" to "function",
        "function" to mapOf(
            "name" to name,
            "description" to description,
            "parameters" to mapOf("type" to "object", "properties" to properties, "required" to listOf("prompt"))
        )
    )

    /**
     * The getter rebuilds the list on each access, so the ratio enums are read from
     * GenerationOptions every time the definitions are requested.
     */
    val toolDefinitions: List<Map<String, Any?>>
        get() = run {
        // The schema lists images only as strings; whether they name known pictures is checked
        // later in checkCall against knownImages.
        val image = tool(
            IMAGE_TOOL,
            "生成 1 张图片（文生图 / 图生图 / 多图合成）。用户要图片时调用；生成前会弹窗请用户确认费用。",
            mapOf(
                "prompt" to mapOf("type" to "string", "description" to "中文提示词：画面内容、构图、光线、风格。"),
                "images" to mapOf("type" to "array", "items" to mapOf("type" to "string"), "description" to "参考图编号，例如 [\"图1\"]，最多 4 张；不用图片时不写。"),
                "aspectRatio" to mapOf("type" to "string", "enum" to GenerationOptions.imageRatios.map { it.value }, "description" to "画面比例；用户没说比例、又用了图片时不写。"),
                "resolution" to mapOf("type" to "string", "enum" to IMAGE_RESOLUTIONS, "description" to "清晰度，默认 2K。")
            )
        )
        // imageRoles is matched to images by position, which classifyVideoUse and checkCall rely
        // on.
        val video = tool(
            VIDEO_TOOL,
            "生成 1 段视频（文生视频 / 首帧 / 首尾帧 / 参考生成），最长 12 秒。用户要视频时调用；生成前会弹窗请用户确认费用。",
            mapOf(
                "prompt" to mapOf("type" to "string", "description" to "中文提示词：画面、动作、镜头运动、氛围。"),
                "images" to mapOf("type" to "array", "items" to mapOf("type" to "string"), "description" to "图片编号，例如 [\"图1\"]，最多 5 张；文生视频不写。"),
                "imageRoles" to mapOf("type" to "array", "items" to mapOf("type" to "string", "enum" to listOf("first_frame", "last_frame", "reference_image")), "description" to "按顺序写每张图的用途：first_frame 开头画面、last_frame 结尾画面、reference_image 参考图。"),
                "durationSeconds" to mapOf("type" to "integer", "description" to "时长 4–12 秒，常用 5。"),
                "aspectRatio" to mapOf("type" to "string", "enum" to GenerationOptions.videoRatios.map { it.value }, "description" to "画面比例；用户没说比例、又用了图片时不写。")
            )
        )
        listOf(image, video)
    }

    enum class Kind { Image, Video }

    /** One image or video generation call. */
    data class MediaCall(
        val kind: Kind,
        val prompt: String,
        val images: List<String> = emptyList(),
        val imageRoles: List<String> = emptyList(),
        val aspectRatio: String? = null,
        val resolution: String? = null,
        val durationSeconds: Int? = null
    ) {
        /**
         * Examples: null gives 5, 2 gives 4, 20 gives 12. checkCall has already rejected anything
         * above 12, so only the lower bound and the default take effect after it.
         */
        val clampedDurationSeconds: Int
            get() = (durationSeconds ?: DEFAULT_VIDEO_SECONDS).coerceIn(MIN_VIDEO_SECONDS, MAX_VIDEO_SECONDS)
    }

    /** 这次调用会走哪种模式——确认框要把它亮给用户看（和图片/视频页面的模式标签一致）。 */
    data class Mode(val label: String, val detail: String)

    /**
     * Branch order matters. One image with roles ["reference_image"] is Reference because the
     * second branch runs before the size check. Two images with roles ["first_frame"] fall through
     * to Keyframes.
     */
    fun classifyVideoUse(call: MediaCall): VideoUse = when {
        call.images.isEmpty() -> VideoUse.Text
        // More than two pictures, or any reference role, means reference generation
        call.images.size > 2 || "reference_image" in call.imageRoles -> VideoUse.Reference
        /**
         * Only the last role is read, so one image with ["first_frame", "last_frame"] becomes
         * LastFrame.
         */
        call.images.size == 1 -> if (call.imageRoles.lastOrNull() == "last_frame") VideoUse.LastFrame else VideoUse.FirstFrame
        else -> VideoUse.Keyframes
    }

    enum class VideoUse { Text, FirstFrame, LastFrame, Keyframes, Reference }

    /**
     * Image modes depend only on the image count, while video modes follow classifyVideoUse, which
     * also looks at the roles.
     */
    fun describeMode(call: MediaCall): Mode {
        val n = call.images.size
        return when (call.kind) {
            Kind.Image -> when (n) {
                0 -> Mode("文生图", "不用图片")
                1 -> Mode("图生图", "参考 1 张图片")
                else -> Mode("多图合成", "参考 $n 张图片")
            }
            Kind.Video -> when (classifyVideoUse(call)) {
                VideoUse.Text -> Mode("文生视频", "不用图片")
                VideoUse.FirstFrame -> Mode("首帧", "用 1 张图片当开头画面")
                VideoUse.LastFrame -> Mode("尾帧", "用 1 张图片当结尾画面")
                VideoUse.Keyframes -> Mode("首尾帧", "用 2 张图片当开头和结尾画面")
                // n can be 1 or 2 here when a reference role is present, not only 3 or more.
                VideoUse.Reference -> Mode("参考生成", "参考 $n 张图片，画面不一定从图片开始")
            }
        }
    }

    /**
     * A missing key, a non-primitive value or a blank string all give null.
     */
    fun readString(root: JsonObject, key: String): String? =
        (root.get(key) as? JsonPrimitive)?.asString?.ifBlank { null }

    /**
     * A missing or non-array value gives an empty list. Elements that are not primitives,
     * including JSON null, are dropped.
     */
    fun readStringArray(root: JsonObject, key: String): List<String> =
        (root.get(key) as? JsonArray)?.asJsonArray?.asList()?.mapNotNull { (it as? JsonPrimitive)?.asString } ?: emptyList()

    // Any CJK ideograph counts as Chinese.
    val HAS_CHINESE = Regex("[\u3400-\u9fff]")

    data class ApprovalText(val title: String, val lines: List<String>)

    /** A turn that must get a text reply, with the reason handed back to the model. */
    enum class TextReply(val reason: String) {
        // Returned by classifyTextReply, and its reason is what checkCall hands back for every
        // call in that turn.
        Writing("用户这条消息是让你写文字（故事、文案、剧本之类），没有说要出图、出视频。不要调用工具，直接把完整内容写在回复里发给用户（要故事就写故事全文，不要只给梗概，也不要改写成分镜）；写完可以用一句话问用户要不要去「视频」页生成画面。"),
        ImageOnly("用户只发了图片，没说要做什么，判断不了要改图还是做成视频。不要生成：用文字简单说说图里有什么，问用户想改图还是做成视频。")
    }

    /** Per-turn guard state for the call checks and the execution guard. */
    class TurnChecks(
        private val turnHasImages: Boolean,
        private val knownImages: Set<String>,
        userText: String = "",
        var submitted: Boolean = false,
    ) {
        /**
         * Computed once at construction. A blank userText on a turn with images yields ImageOnly.
         */
        val textReply = classifyTextReply(userText, turnHasImages)
        /**
         * Set only through markDenied and never cleared on this object.
         */
        var denied = false
            private set
        val canSubmit get() = !submitted
        /**
         * Holds the keys of soft hints already sent. add returns false on a repeat, so resending
         * the same call after one hint passes.
         */
        private val asked = mutableSetOf<String>()

        fun markDenied() { denied = true }
        fun markSubmitted() { submitted = true }

        /** Correctness rules for one generation call: the reason to send back to
         *  the model, or null when the call is sound. The soft rules ask at most
         *  once per turn. */
        fun checkCall(call: MediaCall, allowNonChinese: Boolean): String? {
            // The hard rules run in a fixed order and each returns at once, so only the first
            // violation is reported.
            textReply?.let { return it.reason }
            if (call.prompt.isBlank())
                return "prompt 不能为空：用中文写清要生成的画面，马上重新调用。"
            // This checks the raw duration, not the clamped one: 15 is rejected, while null is
            // treated as 5 and passes.
            if (call.kind == Kind.Video && (call.durationSeconds ?: DEFAULT_VIDEO_SECONDS) > MAX_VIDEO_SECONDS)
                return "这次要 ${call.durationSeconds} 秒。$TOO_LONG_REASON"
            // Image names must match knownImages exactly; all unknown names are listed together,
            // separated by 、.
            call.images.filter { it !in knownImages }.takeIf { it.isNotEmpty() }?.let {
                return "对话里没有这些图片：${it.joinToString("、")}。" +
                    "用户发的图片和之前生成的图片在消息里标成「图N」，images 里写这些编号；" + FIX_FOOTER
            }
            val maxImages = if (call.kind == Kind.Image) GenerationOptions.IMAGE_MAX_REFERENCES else GenerationOptions.VIDEO_MAX_REFERENCES
            if (call.images.size > maxImages)
                return "最多用 $maxImages 张图片，这次用了 ${call.images.size} 张。" +
                    "挑最重要的 $maxImages 张，$FIX_FOOTER"
            // LastFrame only arises with one image whose last role is last_frame.
            if (call.kind == Kind.Video && classifyVideoUse(call) == VideoUse.LastFrame)
                return "只有 1 张图片时只能当开头画面（imageRoles: [\"first_frame\"]）" +
                    "或参考图（[\"reference_image\"]），$FIX_FOOTER"

            // Soft rules are collected together so a single retry can fix several problems at
            // once.
            val fixes = buildList {
                // asked.add sits last in each condition, so a key is recorded only when that hint
                // is actually sent.
                if (turnHasImages && call.images.isEmpty() && asked.add("images"))
                    add("用户这条消息带了图片，这次生成却没有用图片。用户要改这张图、让这张图动起来，" +
                        "就把图片编号写进 images（出视频再写 imageRoles）；用户确实只要按文字生成，就原样再调用一次。")
                // Covers two images with no reference role and without both frame roles, for
                // example [] or ["first_frame"], which classifyVideoUse would treat as Keyframes.
                if (call.kind == Kind.Video && call.images.size == 2 &&
                    "reference_image" !in call.imageRoles &&
                    ("first_frame" !in call.imageRoles || "last_frame" !in call.imageRoles) &&
                    asked.add("roles"))
                    add("用了 2 张图片但没写清 imageRoles。按用户的意思选一种：" +
                        "从第 1 张图的画面变到第 2 张图的画面 → [\"first_frame\", \"last_frame\"]" +
                        "（两张要角度接近、背景一致）；把图里的人 / 物放进新的画面、画面不从图片开始 → " +
                        "[\"reference_image\", \"reference_image\"]，提示词里用 <Picture 1>、<Picture 2> 指代。")
                // allowNonChinese lets the caller skip the language hint.
                if (!allowNonChinese && !HAS_CHINESE.containsMatchIn(call.prompt) && asked.add("chinese"))
                    add("提示词要用中文写（确认框会把提示词显示给用户看），把 prompt 改成中文。")
            }
            if (fixes.isEmpty()) return null
            // With two fixes the body reads "1. …\n2. …"; a single fix has no number.
            val body = if (fixes.size == 1) fixes[0]
                else fixes.mapIndexed { i, f -> "${i + 1}. $f" }.joinToString("\n")
            return body + "\n$FIX_FOOTER"
        }

        /** Execution-phase failure for a generation tool call, or null to run it.
         *  Only the first call in a reply runs. */
        fun checkToolCall(call: ToolCall, first: Boolean): String? {
            // Calls to any other tool are not gated here and return null.
            if (call.name != IMAGE_TOOL && call.name != VIDEO_TOOL) return null
            if (denied) return DENIED_REASON
            if (submitted) return ALREADY_SUBMITTED_REASON
            // Which call counts as first is decided by the caller.
            if (!first) return ONE_PER_REPLY_REASON
            return null
        }
    }

    /** What the user asked for in message text, judged by rule: a writing request
     *  with no explicit media ask gets a text reply, and so does a turn that only
     *  carries images. */
    fun classifyTextReply(userText: String, allowImageOnlyQuestion: Boolean): TextReply? {
        // A writing match is cancelled by any explicit media phrase. For example, "写一个故事并生成视频"
        // contains 并生成, so it returns null, while "写一个两分钟的小故事文案" gives Writing.
        val hitsWriting = WRITING_REQUEST.containsMatchIn(userText) &&
            !EXPLICIT_MEDIA.containsMatchIn(userText)
        return when {
            hitsWriting -> TextReply.Writing
            // TurnChecks passes turnHasImages here, so blank text with images yields ImageOnly,
            // while blank text without images yields null.
            allowImageOnlyQuestion && userText.isBlank() -> TextReply.ImageOnly
            else -> null
        }
    }

    // A writing verb, up to 15 chars within the same clause, then a
    // fiction/commercial noun.
    private val WRITING_REQUEST = Regex(
        "(?:写|编|创作|撰写|起草|构思|续写|改写|润色)[^，。；,.;!?！？\\n]{0,15}?" +
        "(?:故事|文案|剧本|脚本|分镜|台词|旁白|解说|口播|大纲|小说|童话|寓言|诗|歌词|文章|稿|提示词|标题|简介|广告语|口号|对白|梗概)"
    )

    // 匹配即视为用户明确要图、要视频（故事/文案由 WRITING_REQUEST 识别）。
    private val EXPLICIT_MEDIA = listOf(
        "出图", "出视频", "配图", "插图",
        "动起来",
        "(?:生成|渲染)[^，。；,.;!?！？\\n]{0,6}?(?:图|照片|海报|封面|头像|壁纸|视频|动画|画面|短片)",
        "(?:做|制作|画|拍)(?:成|出)?[一两三四五六七八九十几\\d]*[张幅个段条组套份]?(?:图|照片|海报|封面|头像|壁纸|视频|动画|短片)",
        "画[一两三四五六七八九十几\\d]*[张幅个]",
        "画(?:出来|一下)",
        "(?:并|然后|再|顺便|直接|接着)(?:帮我)?(?:生成|出|画)",
        "(?:做|制作)(?:成|一部|个)?\\s*(?:AI\\s*)?(?:漫剧|短剧)",
    ).joinToString("|").toRegex()
}
