/*
 * Holds the app's fixed interface wording as one read-only table that maps each dotted key to a
 * Chinese text and an English text, and answers lookups from that table. `t` picks one side of a
 * pair for a locale: English is returned as stored, and Chinese is passed through `locale.zh`. `f`
 * calls `t` and then fills `{{name}}`-style placeholders from a map of arguments. `localizeKnown`
 * works the other way round: it finds a key by its Chinese text and then resolves that key with
 * `t`. The table is built once, when the object is first used, and no code in the object changes
 * it afterwards.
 */
package me.talvevia.native_.data

/** UI 文案表。 */
object SiteCopy {
    /** key -> (zh, en) */
    val strings: Map<String, Pair<String, String>> =
        mapOf(
            "admin.mediaLibrary.kindOther" to Pair(
                """其他""",
                """Other""",
            ),
            "auth.drawerLogout" to Pair(
                """退出登录""",
                """Sign out""",
            ),
            "auth.email" to Pair(
                """邮箱""",
                """Email""",
            ),
            "auth.errorNetwork" to Pair(
                """网络异常，请重试。""",
                """Network error. Try again.""",
            ),
            "auth.pageTitle" to Pair(
                """登录""",
                """Sign in""",
            ),
            "mobile.activePill" to Pair(
                """当前计划""",
                """Current plan""",
            ),
            "mobile.anchorJan1" to Pair(
                """对齐 1 月 1 日""",
                """Align to January 1""",
            ),
            "mobile.anchorJan1Hint" to Pair(
                """按今年过了几天算""",
                """Counted by the days elapsed this year""",
            ),
            "mobile.anchorToday" to Pair(
                """从今天开始""",
                """Start today""",
            ),
            "mobile.anchorTodayHint" to Pair(
                """今天算第 1 天""",
                """Today counts as day 1""",
            ),
            "mobile.clear" to Pair(
                """取消当前计划""",
                """Stop this plan""",
            ),
            "mobile.currentDay" to Pair(
                """第 {{n}} 天""",
                """Day {{n}}""",
            ),
            "mobile.epochNt" to Pair(
                """自你选定计划那天起算，今天是第 {{n}} 天。""",
                """Counted from the day you chose this plan; today is day {{n}}.""",
            ),
            "mobile.epochTriple" to Pair(
                """默认以 {{date}}（复活节）为第 1 天，三轨每日各进一章。今天是第 {{n}} 天。""",
                """By default day 1 is {{date}} (Easter); each of the three tracks advances one chapter a day. Today is day {{n}}.""",
            ),
            "mobile.epochTripleSelf" to Pair(
                """你从 {{date}} 开始，今天是第 {{n}} 天。三轨各自往前走，不用补读。""",
                """You started on {{date}}; today is day {{n}}. Each track moves at its own pace, with nothing to catch up on.""",
            ),
            "mobile.fetchNatureHint" to Pair(
                """无法连接 {{base}}：请在仓库根目录运行 npm run dev；真机请将 .env 改为电脑局域网 IP（参考 apps/talvevia-mobile/env.device.example）""",
                """Cannot connect to {{base}}. Run npm run dev at the repo root; on a device, set your Mac's LAN IP in .env (see apps/talvevia-mobile/env.device.example).""",
            ),
            "mobile.fetchNotJson" to Pair(
                """站点返回了非 JSON 内容""",
                """The site returned non-JSON content.""",
            ),
            "mobile.fetchTimeout" to Pair(
                """连接超时：请确认电脑已运行 npm run dev（端口 3450），真机需与电脑同一 Wi‑Fi 并用 npx expo start --lan""",
                """Connection timed out. Confirm npm run dev is running on port 3450; on a physical device use the same Wi‑Fi and npx expo start --lan.""",
            ),
            "mobile.howHeading" to Pair(
                """怎么读""",
                """How it works""",
            ),
            "mobile.ladderClose" to Pair(
                """收起""",
                """Show less""",
            ),
            "mobile.ladderHeading" to Pair(
                """新约 52 阶""",
                """52 New Testament stages""",
            ),
            "mobile.ladderOpen" to Pair(
                """展开全部 52 阶""",
                """Show all 52 stages""",
            ),
            "mobile.ladderProgress" to Pair(
                """第 {{n}} 阶 · 本阶第 {{day}}/{{total}} 天""",
                """Stage {{n}} · day {{day}}/{{total}} of this stage""",
            ),
            "mobile.moreClose" to Pair(
                """收起""",
                """Show less""",
            ),
            "mobile.moreOpen" to Pair(
                """了解更多""",
                """Learn more""",
            ),
            "mobile.open" to Pair(
                """查看""",
                """Open""",
            ),
            "mobile.pace14" to Pair(
                """两年 · 读 14 遍""",
                """2 years · 14 readings""",
            ),
            "mobile.pace28" to Pair(
                """四年 · 读 28 遍""",
                """4 years · 28 readings""",
            ),
            "mobile.pace7" to Pair(
                """一年 · 读 7 遍""",
                """1 year · 7 readings""",
            ),
            "mobile.paceEnd" to Pair(
                """首阶到 {{endDate}} 结束""",
                """First stage ends on {{endDate}}""",
            ),
            "mobile.paceHeading" to Pair(
                """选一种深度""",
                """Choose a depth""",
            ),
            "mobile.paceHint" to Pair(
                """同一阶新约连读几天再换下一阶""",
                """How many days to stay on one New Testament stage before moving on""",
            ),
            "mobile.plansIntro" to Pair(
                """不打卡，别担心漏读。""",
                """No check-ins. Never worry about missing a day.""",
            ),
            "mobile.plansOtherHeading" to Pair(
                """经典日课表""",
                """Classic reading schedules""",
            ),
            "mobile.plansOtherLead" to Pair(
                """麦琴、一年通读等常见读经表。""",
                """M'Cheyne, through-the-Bible-in-a-year and other familiar schedules.""",
            ),
            "mobile.resetDefault" to Pair(
                """恢复默认进度""",
                """Reset to default progress""",
            ),
            "mobile.seeHome" to Pair(
                """在圣经首页查看今日经文""",
                """See today's readings on the Bible home page""",
            ),
            "mobile.setupHeading" to Pair(
                """开始使用""",
                """Get started""",
            ),
            "mobile.stageCurrent" to Pair(
                """进行中""",
                """In progress""",
            ),
            "mobile.stageDone" to Pair(
                """已读完""",
                """Completed""",
            ),
            "mobile.startDayHeading" to Pair(
                """从第几天开始""",
                """Start from day""",
            ),
            "mobile.startDayHint" to Pair(
                """第一次读保持 1；之前读到第 20 天，就设为 20。""",
                """Keep 1 for a first read; if you had reached day 20 before, set 20.""",
            ),
            "mobile.toDeepLead" to Pair(
                """方法二 · 正式研读：同一段新约反复读""",
                """Path 2 · Formal study: read the same New Testament passage again and again""",
            ),
            "mobile.toDeepTitle" to Pair(
                """想读得更深？""",
                """Want to go deeper?""",
            ),
            "mobile.toLightLead" to Pair(
                """方法一 · 轻松读经：每天三小段，没有压力""",
                """Path 1 · Easy reading: three short readings a day, no pressure""",
            ),
            "mobile.toLightTitle" to Pair(
                """刚开始读经？""",
                """Just starting to read?""",
            ),
            "mobile.todayHeading" to Pair(
                """今日读经""",
                """Today's reading""",
            ),
            "mobile.todayHint" to Pair(
                """点一条就进入那一章""",
                """Tap a line to open that chapter""",
            ),
            "mobile.tripleStartCalendar" to Pair(
                """跟着日历""",
                """Follow the calendar""",
            ),
            "mobile.tripleStartCalendarHint" to Pair(
                """接上大家今天读到的位置""",
                """Pick up at today's spot in the cycle""",
            ),
            "mobile.tripleStartToday" to Pair(
                """从今天开始""",
                """Start today""",
            ),
            "mobile.tripleStartTodayHint" to Pair(
                """今天算第 1 天，三轨都从头读""",
                """Today is day 1; all three tracks start over""",
            ),
            "mobile.update" to Pair(
                """保存设置""",
                """Save settings""",
            ),
            "mobile.use" to Pair(
                """设为当前计划""",
                """Use this plan""",
            ),
            "native.achievementSound" to Pair(
                """成就音效""",
                """Achievement sounds""",
            ),
            "native.achievementSoundHint" to Pair(
                """读完一章时响一声；手机调静音时不响""",
                """A soft chime when you finish a chapter. Silent when your phone is muted.""",
            ),
            "native.achievements" to Pair(
                """成就""",
                """Achievements""",
            ),
            "native.achievementsSub" to Pair(
                """勋章、书卷印章与等级""",
                """Medals, book seals and levels""",
            ),
            "native.albumAfternoon" to Pair(
                """休闲""",
                """Leisure""",
            ),
            "native.albumCalm" to Pair(
                """放松""",
                """Calm""",
            ),
            "native.albumHymns" to Pair(
                """圣诗""",
                """Hymns""",
            ),
            "native.albumPiano" to Pair(
                """钢琴""",
                """Piano""",
            ),
            "native.albumSleep" to Pair(
                """睡眠""",
                """Sleep""",
            ),
            "native.albumWork" to Pair(
                """工作""",
                """Focus""",
            ),
            "native.ambientNowPlaying" to Pair(
                """TalveVia · 环境音""",
                """TalveVia · Ambience""",
            ),
            "native.appVersion" to Pair(
                """版本 {{version}}""",
                """Version {{version}}""",
            ),
            "native.articleTapHint" to Pair(
                """点按段落可展开或收起""",
                """Tap a section to expand or collapse""",
            ),
            "native.audioLoadFailed" to Pair(
                """音频加载失败""",
                """Audio failed to load""",
            ),
            "native.audioSessionFailed" to Pair(
                """音频会话配置失败：{{error}}""",
                """Audio session setup failed: {{error}}""",
            ),
            "native.authAppleFailed" to Pair(
                """Apple 登录失败，请重试。""",
                """Apple sign-in failed. Please try again.""",
            ),
            "native.authAppleNotConfigured" to Pair(
                """Apple 登录暂时不可用，请稍后再试。""",
                """Apple sign-in is not available right now. Please try again later.""",
            ),
            "native.authDefaultName" to Pair(
                """用户""",
                """friend""",
            ),
            "native.authEmailNotConfirmed" to Pair(
                """请先完成邮箱验证后再登录。""",
                """Please verify your email before logging in.""",
            ),
            "native.authEmailTaken" to Pair(
                """该邮箱已注册。""",
                """This email is already registered.""",
            ),
            "native.authGreetingGuest" to Pair(
                """请登录，解锁更多""",
                """Log in to unlock more""",
            ),
            "native.authGreetingNamed" to Pair(
                """你好，{{name}}""",
                """Hello, {{name}}""",
            ),
            "native.authInvalidCredentials" to Pair(
                """邮箱或密码不正确。""",
                """Incorrect email or password.""",
            ),
            "native.bibleVersion" to Pair(
                """圣经版本""",
                """Bible version""",
            ),
            "native.bookSeals" to Pair(
                """书卷印章""",
                """Book seals""",
            ),
            "native.cancel" to Pair(
                """取消""",
                """Cancel""",
            ),
            "native.chapterFetching" to Pair(
                """正在获取经文…""",
                """Loading the chapter…""",
            ),
            "native.chapterUnit" to Pair(
                """{{bookName}} {{chapter}}章""",
                """{{bookName}} {{chapter}}""",
            ),
            "native.chaptersReadLabel" to Pair(
                """已读章""",
                """Chapters""",
            ),
            "native.chaptersReadStat" to Pair(
                """已读 {{n}} 章""",
                """{{n}} chapters read""",
            ),
            "native.checkForUpdates" to Pair(
                """检查更新""",
                """Check for updates""",
            ),
            "native.closeMenu" to Pair(
                """关闭菜单""",
                """Close menu""",
            ),
            "native.dailySegments" to Pair(
                """每日 ≤ {{n}} 段""",
                """≤ {{n}} readings a day""",
            ),
            "native.days" to Pair(
                """{{n}} 天""",
                """{{n}} days""",
            ),
            "native.deleteAccount" to Pair(
                """删除账户""",
                """Delete account""",
            ),
            "native.deleteAccountConfirm" to Pair(
                """删除账户后，云端的读经进度、收藏、记录都会一并删除，且无法恢复。确定要删除吗？""",
                """Deleting your account also deletes the reading progress, bookmarks and history stored in the cloud. This cannot be undone. Delete it?""",
            ),
            "native.deleteAccountDone" to Pair(
                """账户已删除""",
                """Account deleted""",
            ),
            "native.done" to Pair(
                """完成""",
                """Done""",
            ),
            "native.downloading" to Pair(
                """下载中""",
                """Downloading""",
            ),
            "native.durationDays" to Pair(
                """{{n}} 天""",
                """{{n}} days""",
            ),
            "native.durationMonths" to Pair(
                """约 {{n}} 个月""",
                """about {{n}} months""",
            ),
            "native.durationYears" to Pair(
                """约 {{n}} 年""",
                """about {{n}} years""",
            ),
            "native.favoritesMore" to Pair(
                """更多""",
                """See all""",
            ),
            "native.followSystem" to Pair(
                """跟随系统""",
                """System""",
            ),
            "native.goldenVerseNowPlaying" to Pair(
                """TalveVia · 金句""",
                """TalveVia · Verse""",
            ),
            "native.highlight" to Pair(
                """划重点""",
                """Highlight""",
            ),
            "native.highlightErase" to Pair(
                """擦除""",
                """Erase""",
            ),
            "native.highlightHint" to Pair(
                """手指划过要标的字""",
                """Drag across the words to mark""",
            ),
            "native.langEnglish" to Pair(
                """英文""",
                """English""",
            ),
            "native.langSimplified" to Pair(
                """简中""",
                """Simp. Chinese""",
            ),
            "native.langTraditional" to Pair(
                """繁中""",
                """Trad. Chinese""",
            ),
            "native.levelUp" to Pair(
                """升到 {{level}} 级""",
                """Level {{level}} reached""",
            ),
            "native.linkExpired" to Pair(
                """确认链接已失效，请重新发送。""",
                """The confirm link has expired. Please resend.""",
            ),
            "native.linkPick" to Pair(
                """在邮件里点「确认登录」，再点这个数字""",
                """Tap “Confirm sign-in” in the email, then tap this number""",
            ),
            "native.listenTotal" to Pair(
                """累计听 {{duration}}""",
                """Listened {{duration}}""",
            ),
            "native.medalCardBrand" to Pair(
                """TalveVia · 读经""",
                """TalveVia · Daily Reading""",
            ),
            "native.medalEarned" to Pair(
                """已获得""",
                """Earned""",
            ),
            "native.medalLocked" to Pair(
                """还没获得""",
                """Not yet earned""",
            ),
            "native.medalLockedShareHint" to Pair(
                """拿到之后可以做成一张图分享出去""",
                """Once you earn it you can share it as an image""",
            ),
            "native.medalNotEarned" to Pair(
                """还没拿到""",
                """Not earned yet""",
            ),
            "native.medalSaveToAlbum" to Pair(
                """保存到相册""",
                """Save to Photos""",
            ),
            "native.medalSealDark" to Pair(
                """还没点亮""",
                """Not unlocked yet""",
            ),
            "native.medalSealLit" to Pair(
                """已点亮这一卷""",
                """Book unlocked""",
            ),
            "native.medalShare" to Pair(
                """分享成就""",
                """Share""",
            ),
            "native.medalShareBusy" to Pair(
                """生成中…""",
                """Creating…""",
            ),
            "native.medalShareFailed" to Pair(
                """图片生成失败，稍后再试""",
                """Couldn't create the image — try again later""",
            ),
            "native.medalShareSaveFailed" to Pair(
                """保存失败""",
                """Couldn't save""",
            ),
            "native.medalShareSaved" to Pair(
                """已存进相册""",
                """Saved to Photos""",
            ),
            "native.medalShareText" to Pair(
                """{{who}}在 TalveVia 拿到了「{{name}}」{{tier}}""",
                """{{who}}earned “{{name}}”{{tier}} on TalveVia""",
            ),
            "native.medals" to Pair(
                """勋章""",
                """Medals""",
            ),
            "native.medalsProgress" to Pair(
                """已获得 {{n}} / {{total}} 枚""",
                """{{n}} of {{total}} earned""",
            ),
            "native.minutes" to Pair(
                """{{m}} 分钟""",
                """{{m}} min""",
            ),
            "native.musicLoadFailed" to Pair(
                """音乐加载失败""",
                """Music failed to load""",
            ),
            "native.needDownload" to Pair(
                """需下载""",
                """Download""",
            ),
            "native.nextTier" to Pair(
                """下一档 {{n}}""",
                """Next: {{n}}""",
            ),
            "native.noFavorites" to Pair(
                """还没有收藏""",
                """No favorites yet""",
            ),
            "native.noReadingRecord" to Pair(
                """还没有阅读记录""",
                """No reading history yet""",
            ),
            "native.none" to Pair(
                """无""",
                """None""",
            ),
            "native.online" to Pair(
                """在线""",
                """Online""",
            ),
            "native.otpChangeEmail" to Pair(
                """更换邮箱""",
                """Change email""",
            ),
            "native.otpCodeLabel" to Pair(
                """或者输入验证码""",
                """Or enter the code""",
            ),
            "native.otpIntro" to Pair(
                """不用设密码，在邮件里点确认就能登录。""",
                """No password needed — just confirm in the email.""",
            ),
            "native.otpInvalidCode" to Pair(
                """请输入 6 位数字验证码。""",
                """Please enter the 6-digit code.""",
            ),
            "native.otpInvalidEmail" to Pair(
                """请输入有效的邮箱地址。""",
                """Please enter a valid email address.""",
            ),
            "native.otpResend" to Pair(
                """重新发送验证码""",
                """Resend code""",
            ),
            "native.otpResendIn" to Pair(
                """{{n}} 秒后可重发""",
                """Resend in {{n}}s""",
            ),
            "native.otpSendCode" to Pair(
                """发送登录邮件""",
                """Send sign-in email""",
            ),
            "native.otpSentTo" to Pair(
                """登录邮件已发到 {{email}}""",
                """Sign-in email sent to {{email}}""",
            ),
            "native.otpVerifySubmit" to Pair(
                """验证并登录""",
                """Verify & sign in""",
            ),
            "native.planDayDone" to Pair(
                """今日计划完成""",
                """Today's plan complete""",
            ),
            "native.planDayMeta" to Pair(
                """计划第 {{n}} 天""",
                """Plan day {{n}}""",
            ),
            "native.planLegendRead" to Pair(
                """已读""",
                """Read""",
            ),
            "native.planLegendToday" to Pair(
                """今天""",
                """Today""",
            ),
            "native.planLegendViewing" to Pair(
                """正在看""",
                """Viewing""",
            ),
            "native.rateBody" to Pair(
                """一句好评能帮更多人找到它。只要一分钟。""",
                """A quick review helps more people find it. Takes a minute.""",
            ),
            "native.rateGo" to Pair(
                """去评分""",
                """Rate it""",
            ),
            "native.rateLater" to Pair(
                """以后再说""",
                """Not now""",
            ),
            "native.rateTitle" to Pair(
                """喜欢 TalveVia 吗？""",
                """Enjoying TalveVia?""",
            ),
            "native.readingSync" to Pair(
                """读经同步""",
                """Reading sync""",
            ),
            "native.recentReading" to Pair(
                """最近阅读""",
                """Recently read""",
            ),
            "native.register" to Pair(
                """注册""",
                """Register""",
            ),
            "native.reminderAt" to Pair(
                """每天 {{time}}""",
                """Daily at {{time}}""",
            ),
            "native.reminderBody" to Pair(
                """今天可以安静读一会儿经。""",
                """A quiet moment to read Scripture today.""",
            ),
            "native.reminderDenied" to Pair(
                """系统通知权限没开，去设置里打开后再试""",
                """Notifications are off for this app. Turn them on in Settings and try again.""",
            ),
            "native.reminderOff" to Pair(
                """关闭""",
                """Off""",
            ),
            "native.reminderOn" to Pair(
                """开启""",
                """On""",
            ),
            "native.reminderTitle" to Pair(
                """每日读经提醒""",
                """Daily reading reminder""",
            ),
            "native.remoteTextAttribution" to Pair(
                """{{name}} · 经文由 YouVersion 提供""",
                """{{name}} · Scripture provided by YouVersion""",
            ),
            "native.returnFreshTitle" to Pair(
                """从这里开始""",
                """Start here""",
            ),
            "native.returnGreeting" to Pair(
                """你回来了""",
                """Welcome back""",
            ),
            "native.returnResumeAction" to Pair(
                """接着走""",
                """Continue""",
            ),
            "native.returnResumeTitle" to Pair(
                """我们上次停在这里""",
                """We stopped here last time""",
            ),
            "native.save" to Pair(
                """保存""",
                """Save""",
            ),
            "native.sealEarned" to Pair(
                """点亮书卷印章""",
                """Book seal unlocked""",
            ),
            "native.sealsProgress" to Pair(
                """已点亮 {{n}} / 66 卷""",
                """{{n}} of 66 books""",
            ),
            "native.searchFallbackNote" to Pair(
                """当前译本是在线译本，暂不支持搜索；已改用「{{name}}」搜索""",
                """The current translation is online-only and can't be searched; searching {{name}} instead""",
            ),
            "native.searchTranslation" to Pair(
                """搜索译本""",
                """Search versions""",
            ),
            "native.sendFeedback" to Pair(
                """发送反馈""",
                """Send feedback""",
            ),
            "native.shared" to Pair(
                """已分享""",
                """Shared""",
            ),
            "native.signedIn" to Pair(
                """已登录""",
                """Signed in""",
            ),
            "native.sleepTimer" to Pair(
                """睡眠定时""",
                """Sleep timer""",
            ),
            "native.sleepTimerLeft" to Pair(
                """剩余 {{left}}""",
                """{{left}} left""",
            ),
            "native.sleepTimerOff" to Pair(
                """关闭定时""",
                """Turn off""",
            ),
            "native.stepDayPrefix" to Pair(
                """第""",
                """Day""",
            ),
            "native.stepDaySuffix" to Pair(
                """天""",
                """""",
            ),
            "native.streakBonus" to Pair(
                """连续加成""",
                """Streak bonus""",
            ),
            "native.streakDays" to Pair(
                """连续 {{n}} 天""",
                """{{n}}-day streak""",
            ),
            "native.syncIncomplete" to Pair(
                """同步未完成""",
                """Sync incomplete""",
            ),
            "native.syncLast" to Pair(
                """上次 {{time}}""",
                """Last {{time}}""",
            ),
            "native.syncNever" to Pair(
                """尚未同步""",
                """Not synced yet""",
            ),
            "native.syncNoSession" to Pair(
                """未找到登录会话""",
                """No signed-in session found""",
            ),
            "native.syncOffline" to Pair(
                """当前无网络""",
                """No network connection""",
            ),
            "native.syncPullFailed" to Pair(
                """拉取失败""",
                """Fetch failed""",
            ),
            "native.syncPullFailedAfterSwitch" to Pair(
                """帐号切换后拉取失败""",
                """Could not fetch after switching accounts""",
            ),
            "native.syncPullFailedFirst" to Pair(
                """未绑定先拉取失败：{{message}}""",
                """Initial fetch failed: {{message}}""",
            ),
            "native.syncPushFailed" to Pair(
                """上传失败：{{message}}""",
                """Upload failed: {{message}}""",
            ),
            "native.syncPushFailedAfterMerge" to Pair(
                """合并后再次上传失败：{{message}}""",
                """Upload failed again after merging: {{message}}""",
            ),
            "native.syncUnauthorized" to Pair(
                """登录已失效，请重新登录""",
                """Your session has expired. Please sign in again.""",
            ),
            "native.todayDevotion" to Pair(
                """今日灵修""",
                """Today's devotion""",
            ),
            "native.totalXP" to Pair(
                """总经验""",
                """Total XP""",
            ),
            "native.trackNoSource" to Pair(
                """这首曲子没有可用音源""",
                """No audio source for this track""",
            ),
            "native.translationDownloading" to Pair(
                """正在下载这个译本…""",
                """Downloading this translation…""",
            ),
            "native.translationOfflineHint" to Pair(
                """这个译本要联网获取，暂时拿不到，请检查网络后重试""",
                """This translation is fetched online and isn't available right now. Check your connection and retry.""",
            ),
            "native.updateCheckFailed" to Pair(
                """检查更新失败，请检查网络后重试""",
                """Could not check for updates. Check your connection.""",
            ),
            "native.updateChecking" to Pair(
                """正在检查…""",
                """Checking…""",
            ),
            "native.updateDownloading" to Pair(
                """正在下载…""",
                """Downloading…""",
            ),
            "native.updateFailed" to Pair(
                """下载失败了，检查一下网络再试。""",
                """Download failed — check your connection and try again.""",
            ),
            "native.updateFoundBackground" to Pair(
                """发现新版 {{version}} · {{size}}，正在后台下载""",
                """New version {{version}} · {{size}} — downloading in the background""",
            ),
            "native.updateHintAndroid" to Pair(
                """更新后请在弹出的安装界面点「安装」。""",
                """Tap Install when the system installer appears.""",
            ),
            "native.updateHintIOS" to Pair(
                """在 App Store 点「更新」就好，读经进度不受影响。""",
                """Tap Update in the App Store — your reading progress is safe.""",
            ),
            "native.updateLater" to Pair(
                """以后再说""",
                """Later""",
            ),
            "native.updateNow" to Pair(
                """立即更新""",
                """Update now""",
            ),
            "native.updateOpenAppStore" to Pair(
                """去 App Store 更新""",
                """Open App Store""",
            ),
            "native.updatePacksApplied" to Pair(
                """已自动更新 {{count}} 个内容包""",
                """Updated {{count}} content pack(s)""",
            ),
            "native.updateReadyToInstall" to Pair(
                """新版 {{version}} 已下载好 · {{size}}""",
                """Version {{version}} is ready · {{size}}""",
            ),
            "native.updateRetry" to Pair(
                """重试""",
                """Retry""",
            ),
            "native.updateTitle" to Pair(
                """有新版本 {{version}}""",
                """Version {{version}} is available""",
            ),
            "native.updateUpToDate" to Pair(
                """已是最新版本""",
                """Up to date""",
            ),
            "native.updateUpToDateToast" to Pair(
                """当前已是最新版本（{{version}}）""",
                """You’re on the latest version ({{version}})""",
            ),
            "native.usageTime" to Pair(
                """使用时长""",
                """Time in app""",
            ),
            "native.userMenu" to Pair(
                """用户菜单""",
                """User menu""",
            ),
            "native.verseMultiCopy" to Pair(
                """多选复制""",
                """Copy several""",
            ),
            "native.welcomeEmailSignIn" to Pair(
                """使用邮箱登录""",
                """Sign in with email""",
            ),
            "native.welcomeLanguage" to Pair(
                """界面语言""",
                """Language""",
            ),
            "native.welcomeLead" to Pair(
                """用几分钟，安静在神的话语里。""",
                """Take a few quiet minutes in God's word.""",
            ),
            "native.welcomeNoAccount" to Pair(
                """还没有账号？注册""",
                """New here? Create an account""",
            ),
            "native.welcomeSignIn" to Pair(
                """登录""",
                """Sign in""",
            ),
            "native.welcomeStart" to Pair(
                """开始今日灵修""",
                """Start today's devotion""",
            ),
            "native.welcomeSyncHint" to Pair(
                """登录后可同步读经进度与收藏，也可以稍后再登录。""",
                """Sign in to sync your reading progress and bookmarks, or do it later.""",
            ),
            "native.welcomeTagline" to Pair(
                """每日灵修 · 每日读经""",
                """Daily devotion · Daily reading""",
            ),
            "native.welcomeTitle" to Pair(
                """欢迎使用 TalveVia""",
                """Welcome to TalveVia""",
            ),
            "nav.language" to Pair(
                """语言""",
                """Language""",
            ),
            "onboarding.welcome.languageTitle" to Pair(
                """选择语言""",
                """Choose your language""",
            ),
            "pages.read.chapterChromeBack" to Pair(
                """返回""",
                """Back""",
            ),
            "pages.read.ntDeepRepeatActivateHint" to Pair(
                """设为当前计划后，今天为第 1 天，从第 1 阶《约翰一书》与创世纪第 1 章开始；先选深读节奏（三选一），再点「使用此计划」。""",
                """When you set this plan active, today is day 1—stage 1 (1 John) plus Genesis 1. Choose a deep-reading pace (one of three), then tap Use this plan.""",
            ),
            "pages.read.ntDeepRepeatAdvanceButtonNt" to Pair(
                """本节已读，推进{{track}}""",
                """Done — advance {{track}}""",
            ),
            "pages.read.ntDeepRepeatAdvanceHintNt" to Pair(
                """若已读完本节，可推进「{{track}}」的下一段（本阶共 {{days}} 天，读满再换段）；旧约通读不会变。""",
                """If you’ve finished this segment, advance “{{track}}” to the next day ({{days}} days per stage; new segment after that). OT read-through stays put.""",
            ),
            "pages.read.ntDeepRepeatLabelSep" to Pair(
                """ · """,
                """ · """,
            ),
            "pages.read.ntDeepRepeatLadderLead" to Pair(
                """共 {{stages}} 阶，每阶连读 {{days}} 天；约 {{cycle}} 天走完一轮。""",
                """{{stages}} stages, {{days}} days each—about {{cycle}} days per full cycle.""",
            ),
            "pages.read.ntDeepRepeatLadderTitle" to Pair(
                """新约 52 版块""",
                """52 NT stages""",
            ),
            "pages.read.ntDeepRepeatLighterPathLead" to Pair(
                """若你刚开始读经，或希望无压力通读，可先用方法一「三循环」建立节奏，再进阶方法二。""",
                """If you are new to daily reading or want low-pressure read-through, start with Path 1 (triple loop), then step up to Path 2.""",
            ),
            "pages.read.ntDeepRepeatLighterPathLink" to Pair(
                """试试无压力通读（方法一）""",
                """Try easy read-through (Path 1)""",
            ),
            "pages.read.ntDeepRepeatLighterPathTitle" to Pair(
                """更适合方法一？""",
                """Better with Path 1?""",
            ),
            "pages.read.ntDeepRepeatPace14Summary" to Pair(
                """二年轻松读14遍新约圣经""",
                """Read through the NT 14 times in about two years""",
            ),
            "pages.read.ntDeepRepeatPace14Title" to Pair(
                """14 天 · 两周""",
                """14 days · two weeks""",
            ),
            "pages.read.ntDeepRepeatPace28Summary" to Pair(
                """四年轻松读28遍新约圣经""",
                """Read through the NT 28 times in about four years""",
            ),
            "pages.read.ntDeepRepeatPace28Title" to Pair(
                """28 天 · 四周""",
                """28 days · four weeks""",
            ),
            "pages.read.ntDeepRepeatPace7Summary" to Pair(
                """一年轻松读7遍新约圣经""",
                """Read through the NT 7 times in about one year""",
            ),
            "pages.read.ntDeepRepeatPace7Title" to Pair(
                """7 天 · 一周""",
                """7 days · one week""",
            ),
            "pages.read.ntDeepRepeatPaceContinuousNote" to Pair(
                """从启用当天开始连续读 {{days}} 天；第 {{nextDay}} 天进入下一段，之后每段都按相同天数推进。""",
                """Start from the activation day and read the same segment for {{days}} straight days; day {{nextDay}} moves to the next segment.""",
            ),
            "pages.read.ntDeepRepeatPaceFirstSegmentNote" to Pair(
                """若今日开始：首段 {{days}} 天，至 {{endDate}} 结束。""",
                """Starting today: first segment {{days}} days, ending on {{endDate}}.""",
            ),
            "pages.read.ntDeepRepeatPaceIntro" to Pair(
                """同一段新约反复读，直到熟悉；旧约每天 1 章陪着读。参考麦克阿瑟研经法，从 7 天/段起步。""",
                """Stay with each NT segment until it feels familiar; one OT chapter daily alongside. Based on MacArthur’s method, starting at 7 days per segment.""",
            ),
            "pages.read.ntDeepRepeatPaceOneCycle" to Pair(
                """{{duration}}""",
                """{{duration}}""",
            ),
            "pages.read.ntDeepRepeatPaceOtNote" to Pair(
                """同期旧约每日一章通读；约 {{years}} 年可通读一遍旧约（与新约并行）""",
                """OT: one chapter daily in parallel; ~{{years}} yr for one full OT pass""",
            ),
            "pages.read.ntDeepRepeatPacePass14" to Pair(
                """14 遍（每阶 14 天）""",
                """14× (14 days/stage)""",
            ),
            "pages.read.ntDeepRepeatPacePass28" to Pair(
                """28 遍（每阶 28 天）""",
                """28× (28 days/stage)""",
            ),
            "pages.read.ntDeepRepeatPacePass7" to Pair(
                """7 遍（每阶 7 天）""",
                """7× (7 days/stage)""",
            ),
            "pages.read.ntDeepRepeatPaceTimelineDuration" to Pair(
                """大约""",
                """About""",
            ),
            "pages.read.ntDeepRepeatPaceTimelineHeader" to Pair(
                """三种深度，大约需要多久""",
                """How long each depth takes (approx.)""",
            ),
            "pages.read.ntDeepRepeatPaceTimelinePass" to Pair(
                """深度""",
                """Depth""",
            ),
            "pages.read.ntDeepRepeatPaceTitle" to Pair(
                """选一种深度（三选一）""",
                """Choose a depth (pick one)""",
            ),
            "pages.read.ntDeepRepeatPlansMeta" to Pair(
                """旧约通读 · 新约 52 阶 · 7 / 14 / 28 天节奏""",
                """OT read-through · NT 52 stages · 7 / 14 / 28-day pace""",
            ),
            "pages.read.ntDeepRepeatPrinciple1" to Pair(
                """方法二 · 有效深读：新约 52 阶（每阶通常 4–6 章），参考麦克阿瑟「同段反复读进心里」；「N 遍」= 每阶连读 N 天；旧约每日一章通读。""",
                """Path 2 · Effective deep study: 52 NT stages (usually 4–6 chapters), inspired by MacArthur’s “repeat until it sinks in”; “N passes” = N days per stage; one OT chapter daily.""",
            ),
            "pages.read.ntDeepRepeatPrinciple2" to Pair(
                """不按中断补读，不展示「落后」；停了再回来即可。""",
                """No catch-up or “behind” messaging—just pick up where you are.""",
            ),
            "pages.read.ntDeepRepeatPrinciple3" to Pair(
                """从 7 天/阶起步，可选 14 / 28 天加深；走完 52 阶为一轮，约 12 个月 / 2 年 / 4 年。""",
                """Start at 7 days/stage; optional 14 / 28-day depth—one round (52 stages) ≈ 12 mo / 2 yr / 4 yr.""",
            ),
            "pages.read.ntDeepRepeatPrinciplesTitle" to Pair(
                """TalveVia 深读方法""",
                """TalveVia deep-reading method""",
            ),
            "pages.read.ntDeepRepeatSegmentLabel" to Pair(
                """第 {{day}}/{{total}} 天 · {{segment}}""",
                """Day {{day}}/{{total}} · {{segment}}""",
            ),
            "pages.read.ntDeepRepeatSegmentRange" to Pair(
                """第 {{start}}–{{end}} 章""",
                """ch. {{start}}–{{end}}""",
            ),
            "pages.read.ntDeepRepeatSegmentSingleChapter" to Pair(
                """第 {{chapter}} 章""",
                """ch. {{chapter}}""",
            ),
            "pages.read.ntDeepRepeatSetStageAsTodayBody" to Pair(
                """将第 {{n}} 阶「{{range}}」设为今日新约读经？""",
                """Set stage {{n}} ({{range}}) as today’s New Testament reading?""",
            ),
            "pages.read.ntDeepRepeatSetStageAsTodayCancel" to Pair(
                """取消""",
                """Cancel""",
            ),
            "pages.read.ntDeepRepeatSetStageAsTodayConfirm" to Pair(
                """设为今日""",
                """Set as today""",
            ),
            "pages.read.ntDeepRepeatSetStageAsTodayTitle" to Pair(
                """设为今日读经""",
                """Set as today’s reading""",
            ),
            "pages.read.ntDeepRepeatStageBookRange" to Pair(
                """{{name}} 第 {{start}}–{{end}} 章""",
                """{{name}} ch. {{start}}–{{end}}""",
            ),
            "pages.read.ntDeepRepeatStageBookSingle" to Pair(
                """{{name}} 第 {{chapter}} 章""",
                """{{name}} ch. {{chapter}}""",
            ),
            "pages.read.ntDeepRepeatStageCurrent" to Pair(
                """进行中 · 第 {{day}}/{{total}} 天""",
                """In progress · day {{day}}/{{total}}""",
            ),
            "pages.read.ntDeepRepeatStageDone" to Pair(
                """已完成本阶""",
                """Stage complete""",
            ),
            "pages.read.ntDeepRepeatStageLabel" to Pair(
                """第 {{n}} 阶""",
                """Stage {{n}}""",
            ),
            "pages.read.ntDeepRepeatStagesBelowHint" to Pair(
                """点选某一阶，可设为今日新约读经。""",
                """Tap a stage to make it today’s New Testament reading.""",
            ),
            "pages.read.ntDeepRepeatStartNote" to Pair(
                """自选定计划日起计；今日为""",
                """Day count from when you chose this plan; today is""",
            ),
            "pages.read.ntDeepRepeatTodaySummary" to Pair(
                """先读新约当前阶，再读旧约一章；两条进度互不影响。""",
                """New Testament stage first, then one Old Testament chapter—two independent tracks.""",
            ),
            "pages.read.ntDeepRepeatTodayTitle" to Pair(
                """今日读经""",
                """Today's reading""",
            ),
            "pages.read.ntDeepRepeatTrackNt" to Pair(
                """新约深读""",
                """New Testament deep repeat""",
            ),
            "pages.read.ntDeepRepeatTrackOt" to Pair(
                """旧约通读""",
                """Old Testament read-through""",
            ),
            "pages.read.ntDeepRepeatWhyArticleLink" to Pair(
                """麦克阿瑟研经法原文与说明""",
                """MacArthur’s method — article""",
            ),
            "pages.read.planActivateClear" to Pair(
                """取消当前计划""",
                """Clear active plan""",
            ),
            "pages.read.planActivateCurrentDay" to Pair(
                """今日为第 {{n}} 天""",
                """Today is day {{n}}""",
            ),
            "pages.read.planActivateHeading" to Pair(
                """使用此计划""",
                """Use this plan""",
            ),
            "pages.read.planActivateUpdate" to Pair(
                """更新起始方式""",
                """Update start mode""",
            ),
            "pages.read.planActivateUse" to Pair(
                """设为当前计划""",
                """Set as active plan""",
            ),
            "pages.read.planAnchorFromToday" to Pair(
                """从今天开始""",
                """Start from today""",
            ),
            "pages.read.planAnchorFromTodayHint" to Pair(
                """选定的这一天为第 1 天；之后按自然日推进。""",
                """Today becomes day 1; each calendar day advances one step.""",
            ),
            "pages.read.planAnchorJan1" to Pair(
                """对齐当年 1 月 1 日""",
                """Align with January 1""",
            ),
            "pages.read.planAnchorJan1Hint" to Pair(
                """今天对应该年 1 月 1 日起算的第几天（例如年中开始会落在表中较后位置）。""",
                """Today maps to the day count from Jan 1 this year (starting mid-year lands further in the table).""",
            ),
            "pages.read.planDetailBackPlans" to Pair(
                """全部计划""",
                """All plans""",
            ),
            "pages.read.planDetailDay" to Pair(
                """第 {{n}} 天""",
                """Day {{n}}""",
            ),
            "pages.read.planDetailHint" to Pair(
                """链接进入该段的起始章；经节范围为表内参考。""",
                """Links open the starting chapter; verse spans follow the upstream table.""",
            ),
            "pages.read.planDetailTodayMark" to Pair(
                """（今日）""",
                """(today)""",
            ),
            "pages.read.planPlayCalendarMonth" to Pair(
                """{{y}}年{{m}}月""",
                """{{m}}/{{y}}""",
            ),
            "pages.read.planPlayCalendarNextMonth" to Pair(
                """下个月""",
                """Next month""",
            ),
            "pages.read.planPlayCalendarPrevMonth" to Pair(
                """上个月""",
                """Previous month""",
            ),
            "pages.read.planPlayConfirmDay" to Pair(
                """进度设置为今日""",
                """Set progress as today""",
            ),
            "pages.read.planPlayHeaderTitle" to Pair(
                """{{name}}""",
                """{{name}}""",
            ),
            "pages.read.planPlayLead" to Pair(
                """连续播放今日读经计划。""",
                """Play today’s reading plan continuously.""",
            ),
            "pages.read.planPlayListenTotalLabel" to Pair(
                """累计听 {{duration}}""",
                """Total listened {{duration}}""",
            ),
            "pages.read.planPlayNextChapter" to Pair(
                """下一读经章""",
                """Next chapter""",
            ),
            "pages.read.planPlayNextDay" to Pair(
                """明天""",
                """Tomorrow""",
            ),
            "pages.read.planPlayNowPlaying" to Pair(
                """正在朗读：{{title}}""",
                """Now playing: {{title}}""",
            ),
            "pages.read.planPlayPlanDayLabel" to Pair(
                """计划已进行第 {{n}} 天""",
                """Day {{n}} of this plan""",
            ),
            "pages.read.planPlayPlay" to Pair(
                """播放今日读经""",
                """Play today’s reading""",
            ),
            "pages.read.planPlayPlayChapterAudio" to Pair(
                """声音""",
                """Listen""",
            ),
            "pages.read.planPlayPoolHeading" to Pair(
                """今日播放""",
                """Today’s queue""",
            ),
            "pages.read.planPlayPrevChapter" to Pair(
                """上一读经章""",
                """Previous chapter""",
            ),
            "pages.read.planPlayPrevDay" to Pair(
                """昨天""",
                """Yesterday""",
            ),
            "pages.read.planPlayReadChapter" to Pair(
                """阅读""",
                """Read""",
            ),
            "pages.read.planPlayRepeatChapter" to Pair(
                """单章循环""",
                """Repeat chapter""",
            ),
            "pages.read.planPlayRepeatOff" to Pair(
                """循环关闭""",
                """Repeat off""",
            ),
            "pages.read.planPlayRepeatPool" to Pair(
                """播放列表循环""",
                """Repeat playlist""",
            ),
            "pages.read.planPlayTitle" to Pair(
                """读经计划""",
                """Reading plan""",
            ),
            "pages.read.planPlayTrackMeta" to Pair(
                """{{current}} / {{total}}""",
                """{{current}} / {{total}}""",
            ),
            "pages.read.plansCta" to Pair(
                """读经计划 →""",
                """Reading plans →""",
            ),
            "pages.read.plansEmpty" to Pair(
                """暂无计划数据。在本机运行 npm run import:reading-plans 可生成计划库。""",
                """No plans bundled yet. Run npm run import:reading-plans locally to generate the library.""",
            ),
            "pages.read.plansFeaturedNtDeepPromo" to Pair(
                """推荐 · 7 天连读""",
                """Recommended · 7-day repeats""",
            ),
            "pages.read.plansLeadDeepAfter" to Pair(
                """——52 阶深读，可选 7 / 14 / 28 天节奏，约 12 个月至 4 年一轮。""",
                """—52 stages, 7 / 14 / 28-day depth, about 12 months to 4 years per round.""",
            ),
            "pages.read.plansLeadDeepBefore" to Pair(
                """若你已在稳定读经、想把新约读进心里，可看""",
                """If you already read steadily and want the NT to sink in, see""",
            ),
            "pages.read.plansLeadDefaultAfter" to Pair(
                """：旧约、新约、智慧书各读一小段，三条进度互不影响，适合第一次尝试或希望少负担的人。""",
                """: a short OT, NT, and Wisdom segment each day on three independent tracks—gentle for first tries or lighter daily load.""",
            ),
            "pages.read.plansLeadDefaultBefore" to Pair(
                """默认推荐""",
                """We recommend starting with""",
            ),
            "pages.read.plansLeadIntro" to Pair(
                """TalveVia 的读经计划，不是一年通读的打卡表。我们希望帮你建立一种长期、低压力、可持续回到神话语的节奏——不补读、不展示「落后」，停了再回来也可以。""",
                """TalveVia reading plans are not one-year checklists. We help you build a long-term, low-pressure rhythm for returning to Scripture—no catch-up, no “behind” messaging; you can always come back.""",
            ),
            "pages.read.plansLeadOther" to Pair(
                """以下亦可选用麦琴、一年通读等经典日课表。""",
                """You can also pick M'Cheyne, one-year tables, and other classic day-by-day plans below.""",
            ),
            "pages.read.plansMeta" to Pair(
                """{{days}} 天 · 单日至多 {{max}} 段""",
                """{{days}} days · up to {{max}} readings per day""",
            ),
            "pages.read.plansMethodLead" to Pair(
                """我们整理两条主要路线，供不同季节选用；都不是「必读毕」的 KPI，而是可以长期并行、随时切换节奏的陪伴。""",
                """We offer two main paths for different seasons—not KPIs you must finish, but companions you can stay with or switch between.""",
            ),
            "pages.read.plansMethodPath1Badge" to Pair(
                """轻松读经""",
                """Path 1""",
            ),
            "pages.read.plansMethodPath1Lead" to Pair(
                """旧约、新约、智慧书三条独立循环，每日各读一小段。完成哪条只推哪条，负担轻，适合第一次建立习惯，或希望低压、可持续地回到神话语。""",
                """Three independent loops—OT, NT, and Wisdom—one short segment per track each day. Finishing one track only advances that track. Light load for first habits or a sustainable, low-pressure return to Scripture.""",
            ),
            "pages.read.plansMethodPath1Link" to Pair(
                """进入三循环计划""",
                """Open the triple-loop plan""",
            ),
            "pages.read.plansMethodPath1Title" to Pair(
                """三循环通读""",
                """Easy read-through""",
            ),
            "pages.read.plansMethodPath2ArticleLink" to Pair(
                """麦克阿瑟的研经方法""",
                """MacArthur’s study method""",
            ),
            "pages.read.plansMethodPath2Badge" to Pair(
                """正式研读""",
                """Path 2""",
            ),
            "pages.read.plansMethodPath2Lead" to Pair(
                """参考约翰·麦克阿瑟的新约研读法——同一段经文反复读，直到读进心里——我们整理为 52 阶阶梯，并从每阶 7 天起提供 7 / 14 / 28 三种深度（约 12 个月 / 2 年 / 4 年一轮）；旧约每日一章通读并行。""",
                """Inspired by John MacArthur’s NT method—repeat each passage until it sinks in—we shaped a 52-stage ladder starting at 7 days per stage, with 14- and 28-day depths (~12 mo / 2 yr / 4 yr per round); one OT chapter daily in parallel.""",
            ),
            "pages.read.plansMethodPath2Link" to Pair(
                """进入深读计划""",
                """Open the deep-reading plan""",
            ),
            "pages.read.plansMethodPath2Reference" to Pair(
                """背景与原理见""",
                """Background:""",
            ),
            "pages.read.plansMethodPath2Title" to Pair(
                """7 天连读""",
                """Effective deep study""",
            ),
            "pages.read.plansMethodTitle" to Pair(
                """TalveVia 读经方法""",
                """TalveVia reading approach""",
            ),
            "pages.read.plansNav" to Pair(
                """读经计划""",
                """Plans""",
            ),
            "pages.read.plansOpen" to Pair(
                """查看""",
                """Open""",
            ),
            "pages.read.plansTitle" to Pair(
                """读经计划""",
                """Reading plans""",
            ),
            "pages.read.retry" to Pair(
                """重试""",
                """Retry""",
            ),
            "pages.read.scriptureSearchEmpty" to Pair(
                """没有找到匹配的经文""",
                """No matching verses""",
            ),
            "pages.read.title" to Pair(
                """圣经""",
                """Holy Bible""",
            ),
            "pages.read.titleEn" to Pair(
                """HOLY BIBLE""",
                """HOLY BIBLE""",
            ),
            "pages.read.titleHe" to Pair(
                """תנ״ך""",
                """תנ״ך""",
            ),
            "pages.read.todayPlanAheadHint" to Pair(
                """正在阅读第 {{n}} 天（超前）""",
                """Reading day {{n}} (ahead)""",
            ),
            "pages.read.todayPlanAheadLabel" to Pair(
                """超前阅读""",
                """Ahead""",
            ),
            "pages.read.todayPlanAllPlans" to Pair(
                """全部计划""",
                """All plans""",
            ),
            "pages.read.todayPlanAnchorEaster" to Pair(
                """自 2026 年复活节起""",
                """From Easter 2026""",
            ),
            "pages.read.todayPlanAnchorJan1" to Pair(
                """对齐 1 月 1 日""",
                """Jan 1 aligned""",
            ),
            "pages.read.todayPlanAnchorToday" to Pair(
                """自选定日起""",
                """From chosen start""",
            ),
            "pages.read.todayPlanBackToToday" to Pair(
                """回到今天""",
                """Back to today""",
            ),
            "pages.read.todayPlanChange" to Pair(
                """调整计划""",
                """Adjust plan""",
            ),
            "pages.read.todayPlanCompleteCelebrationAria" to Pair(
                """今日读经已全部完成""",
                """Today's readings are complete""",
            ),
            "pages.read.todayPlanDayMeta" to Pair(
                """第 {{n}} 天""",
                """Day {{n}}""",
            ),
            "pages.read.todayPlanEmpty" to Pair(
                """今日暂无经文段。""",
                """No readings for today.""",
            ),
            "pages.read.todayPlanLoading" to Pair(
                """正在载入…""",
                """Loading…""",
            ),
            "pages.read.todayPlanMarkDone" to Pair(
                """标记为已读""",
                """Mark as read""",
            ),
            "pages.read.todayPlanMarkUndone" to Pair(
                """取消已读""",
                """Mark as unread""",
            ),
            "pages.read.todayPlanNone" to Pair(
                """尚未选择读经计划。""",
                """No reading plan selected yet.""",
            ),
            "pages.read.todayPlanReadNextDay" to Pair(
                """多读下一天""",
                """Read next day""",
            ),
            "pages.read.todayPlanSeeHome" to Pair(
                """在圣经首页查看今日经文 →""",
                """See today’s readings on Scripture home →""",
            ),
            "pages.read.todayPlanTitle" to Pair(
                """今日读经""",
                """Today’s readings""",
            ),
            "pages.read.tripleLoopActivateHint" to Pair(
                """设为当前计划后，默认按复活节历元与三轨顺序显示今日读经；你在读经页的调整会保存在本机。""",
                """When active, today's three segments default to the Easter epoch and our track order. Changes you make while reading are saved on this device.""",
            ),
            "pages.read.tripleLoopAdvanceAria" to Pair(
                """推进轻松循环读经""",
                """Advance easy cycle reading""",
            ),
            "pages.read.tripleLoopAdvanceButton" to Pair(
                """本节已读，推进{{track}}""",
                """Done—advance {{track}}""",
            ),
            "pages.read.tripleLoopAdvanceHint" to Pair(
                """若已读完本节，可只推进「{{track}}」的下一处（按我们的书卷顺序）；其它两条不会变。""",
                """Finished this section? Advance only “{{track}}” along our book order; the other two stay unchanged.""",
            ),
            "pages.read.tripleLoopAdvanceSaving" to Pair(
                """保存中…""",
                """Saving…""",
            ),
            "pages.read.tripleLoopChapterUnit" to Pair(
                """章""",
                """ch.""",
            ),
            "pages.read.tripleLoopDeepReadArticleLink" to Pair(
                """麦克阿瑟的研经方法""",
                """MacArthur’s study method""",
            ),
            "pages.read.tripleLoopDeepReadLead" to Pair(
                """方法一适合无压力通读。若你已稳定读经、想把新约读进心里，可进阶方法二「有效深读」——参考麦克阿瑟研经法，52 阶从 7 天/阶起，可选 14 / 28 天（约 12 个月至 4 年一轮）。""",
                """Path 1 is for easy read-through. If you read steadily and want the NT to sink in, try Path 2—MacArthur-inspired deep study: 52 stages from 7 days/stage, optional 14 / 28-day depth (~12 mo to 4 yr per round).""",
            ),
            "pages.read.tripleLoopDeepReadPlanLink" to Pair(
                """进入深读计划（方法二）""",
                """Open deep-reading plan (Path 2)""",
            ),
            "pages.read.tripleLoopDeepReadTitle" to Pair(
                """进阶到方法二？""",
                """Step up to Path 2?""",
            ),
            "pages.read.tripleLoopEpochNote" to Pair(
                """默认以 2026 年 4 月 5 日（复活节）为第 1 天，按旧约·新约·智慧书顺序每日各进一章；你可随时在章节页推进或重置为默认位置。""",
                """By default, day 1 is 5 Apr 2026 (Easter); each track moves one chapter per day in OT · NT · Wisdom order. You can advance or reset to default on the chapter page.""",
            ),
            "pages.read.tripleLoopPlansMeta" to Pair(
                """三条独立循环 · 每日各一段""",
                """Three independent tracks · one segment each per day""",
            ),
            "pages.read.tripleLoopPrinciple1" to Pair(
                """三项进度互不绑定；只读新约就只推进新约指针。""",
                """Tracks do not lock together; reading NT only advances the NT pointer.""",
            ),
            "pages.read.tripleLoopPrinciple2" to Pair(
                """不按中断天数补读，不展示「落后」类文案。""",
                """No catch-up days or “behind” messaging if you pause.""",
            ),
            "pages.read.tripleLoopPrinciple3" to Pair(
                """每环读完末卷末章后回到该环起点。""",
                """After the last chapter of a track, that track restarts at the beginning.""",
            ),
            "pages.read.tripleLoopPrinciplesTitle" to Pair(
                """节奏说明""",
                """How it works""",
            ),
            "pages.read.tripleLoopPsalmUnit" to Pair(
                """篇""",
                """Ps.""",
            ),
            "pages.read.tripleLoopReadingLine" to Pair(
                """{{name}} 第 {{chapter}} {{unit}}""",
                """{{name}} {{chapter}}""",
            ),
            "pages.read.tripleLoopResetToDefault" to Pair(
                """恢复为默认进度""",
                """Reset to default progress""",
            ),
            "pages.read.tripleLoopTodaySummary" to Pair(
                """旧约、新约、智慧书各读一小段；可从任意一条进入，三条进度互不影响。""",
                """A short reading in Old Testament, New Testament, and Wisdom each; start with any track—progress stays separate.""",
            ),
            "pages.read.tripleLoopTodayTitle" to Pair(
                """今日读经""",
                """Today's three segments""",
            ),
            "pages.read.tripleLoopTrackNt" to Pair(
                """新约循环""",
                """New Testament cycle""",
            ),
            "pages.read.tripleLoopTrackOt" to Pair(
                """旧约循环""",
                """Old Testament cycle""",
            ),
            "pages.read.tripleLoopTrackWisdom" to Pair(
                """智慧书循环""",
                """Wisdom cycle""",
            ),
            "pages.read.tripleLoopWhyArticleLink" to Pair(
                """了解为什么要这样读""",
                """Why read this way""",
            ),
            "pages.read.verseActionBookmark" to Pair(
                """双击收藏""",
                """Bookmark""",
            ),
            "pages.read.verseActionClose" to Pair(
                """关闭""",
                """Close""",
            ),
            "pages.read.verseActionCopy" to Pair(
                """本节复制""",
                """Copy this verse""",
            ),
            "pages.read.verseActionShare" to Pair(
                """分享""",
                """Share""",
            ),
            "pages.read.verseActionVerseTitle" to Pair(
                """第 {{verse}} 节""",
                """Verse {{verse}}""",
            ),
            "pages.read.verseBookmarkRemoved" to Pair(
                """已取消收藏""",
                """Removed from saved""",
            ),
            "pages.read.verseBookmarkSaved" to Pair(
                """已收藏，经文已复制""",
                """Saved and copied""",
            ),
            "pages.read.verseCopied" to Pair(
                """已复制本节经文""",
                """Verse copied""",
            ),
            "pages.read.verseSelectionClear" to Pair(
                """清空""",
                """Clear""",
            ),
            "pages.read.verseSelectionCopied" to Pair(
                """已复制 {{count}} 节经文""",
                """Copied {{count}} verses""",
            ),
            "pages.read.verseSelectionCopy" to Pair(
                """复制所选""",
                """Copy selected""",
            ),
            "pages.read.verseSelectionPicked" to Pair(
                """已选 {{count}} 节""",
                """{{count}} selected""",
            ),
            "pages.read.verseXrefEmpty" to Pair(
                """暂无关联经文""",
                """No cross-references for this verse""",
            ),
            "pages.read.verseXrefIncoming" to Pair(
                """被引用于""",
                """Quoted in""",
            ),
            "pages.read.verseXrefOutgoing" to Pair(
                """相关经文""",
                """Related passages""",
            ),
            "pages.read.verseXrefSheetTitle" to Pair(
                """{{bookName}} {{chapter}}:{{verse}} · 经文关联""",
                """{{bookName}} {{chapter}}:{{verse}} · Cross-references""",
            ),
        )

    /**
     * Looks up one entry and returns the text for the chosen locale, with any placeholders still
     * unfilled. The default argument is evaluated on each call that leaves `locale` out, so
     * `AppLocale.current` is read at that moment rather than fixed once. A call made after the
     * current locale changes therefore gets the new side of the pair. The `key` must match the map
     * key exactly, including its case and every dot segment, such as "native.cancel".
     */
    fun t(key: String, locale: AppLocale = AppLocale.current): String {
        // An unknown key does not throw and does not produce null: the key string itself becomes
        // the result. For example, `t("native.noSuchKey")` returns "native.noSuchKey" for every
        // locale, and `locale.zh` is never called on it. Callers such as `f` and `localizeKnown`
        // rely on `t` always returning a non-null String.
        val pair = strings[key] ?: return key
        // Only `AppLocale.EN` selects the English text, and that text is returned exactly as
        // stored. Every other locale value takes the Chinese text through `locale.zh`. For
        // example, "native.cancel" gives "Cancel" for EN. For any other locale, it gives whatever
        // `locale.zh` returns for "取消".
        return if (locale == AppLocale.EN) pair.second else locale.zh(pair.first)
    }

    /**
     * Builds a display string with values inserted, such as a count or a name, in the `{{key}}`
     * slots of a table entry. Worked example: `f("native.medalsProgress", mapOf("n" to "3",
     * "total" to "12"), AppLocale.EN)` first gets "{{n}} of {{total}} earned" from `t`. It then
     * replaces both slots, giving "3 of 12 earned". An unknown key falls back to the key text, as
     * in `t`, and the arguments are then applied to that.
     */
    fun f(key: String, args: Map<String, String>, locale: AppLocale = AppLocale.current): String {
        // Locale handling happens here, before any substitution. So for a non-EN locale, only the
        // stored Chinese text goes through `locale.zh`. The argument values are inserted
        // afterwards and are left exactly as the caller passed them. A caller that wants a value
        // in the same script as the surrounding text has to prepare the value itself.
        var s = t(key, locale)
        // Arguments are applied one at a time, in the map's own iteration order. An argument whose
        // key has no matching placeholder changes nothing. A placeholder with no matching argument
        // stays in the result as literal text, for example "{{size}}" in
        // "native.updateReadyToInstall" when only "version" is given. An empty argument map
        // returns the text from `t` unchanged.
        for ((k, v) in args) {
            // The string template produces "{{n}}" for k = "n". The two braces on each side belong
            // to the literal text, and only `$k` is interpolated. `String.replace` with two String
            // arguments replaces every occurrence and treats the pattern as plain text rather than
            // a regular expression. A placeholder that appears twice in one entry is therefore
            // filled in both places with the same value.
            s = s.replace("{{$k}}", v)
        }
        // Returns the text after all arguments have been applied. When nothing matched, this is
        // just the result of `t`.
        return s
    }

    /** 将表中已有的中文原文映射为目标语言；表中没有时按 locale 转换原文。 */
    fun localizeKnown(text: String, locale: AppLocale = AppLocale.current): String {
        // Leading and trailing whitespace is removed only for the comparison, so "  取消 " still
        // matches the entry for "取消". Whitespace inside the text is kept, and the comparison is
        // exact and character by character. So "第 {{n}} 天" matches, but "第{{n}}天" or a version
        // with the number already filled in does not.
        val trimmed = text.trim()
        // Scans the whole table on every call, comparing the trimmed text against the Chinese side
        // only. English text matches only where an entry stores the same text on both sides, as
        // "pages.read.titleEn" does with "HOLY BIBLE". `mapOf` keeps declaration order, so when
        // several keys share one Chinese text, the one declared first wins. For example, "取消当前计划"
        // resolves to "mobile.clear", giving "Stop this plan" in EN, and never to
        // "pages.read.planActivateClear". Likewise, "以后再说" gives "Not now" from
        // "native.rateLater", not "Later".
        val hit = strings.entries.firstOrNull { it.value.first == trimmed }
        // Here t(...) calls the member function. The stored text comes back with its placeholders
        // unfilled. For example, matching "第 {{n}} 天" returns "Day {{n}}" in EN.
        if (hit != null) return t(hit.key, locale)
        // When no entry matches, the result comes from `locale.zh` for every locale, EN included,
        // and the English column is not consulted. The original `text`, not the trimmed copy, is
        // passed on here. Any surrounding whitespace therefore reaches `locale.zh` as it was
        // given.
        return locale.zh(text)
    }
}
