package app.model

enum class LeaderboardTab(val value: String, val label: String, val description: String) {
    Income("income", "收益榜", "本期收益"),
    Invite("invite", "邀请榜", "有效邀请"),
    Task("task", "任务榜", "完成任务"),
}
