package me.talvevia.native_.data

class MemberSessionState(session: MemberSession? = null) {
    var revision: Long = 0
        private set
    var accountRevision: Long = 0
        private set

    var session: MemberSession? = session
        private set

    fun replace(session: MemberSession?) {
        // The account revision moves when the session is cleared or belongs to a different user.
        if (session == null || this.session?.user?.id != session.user.id) accountRevision += 1
        revision += 1
        this.session = session
    }

    /**
     * Applies only if no replace ran since expectedRevision was read; otherwise returns false and
     * leaves the session untouched.
     */
    fun replaceIfCurrent(expectedRevision: Long, session: MemberSession?): Boolean {
        if (revision != expectedRevision) return false
        replace(session)
        return true
    }
}
