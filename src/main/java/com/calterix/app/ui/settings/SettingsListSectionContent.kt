/*
 * Renders the account part of the settings list as a run of GroupedListItem rows: an optional ID
 * row, then access token, add account, switch account, usage, desktop login, redeem code, points,
 * plan purchase, and two rows shown only when an active account exists. Row values come from the
 * profile, accounts and usage holders, read through .value and cast on every call. Each row's
 * vector icon is drawn once into a static field and reused afterwards. Each click action is read
 * back from the composer and rebuilt only when it is the empty marker or when its inputs change.
 * Eight rows open dialogs through SettingsStateAction with codes 4 to 11, and the usage row calls
 * onOpenUsage directly.
 */
package com.calterix.app.ui.settings

import H3.B_2
import H3.G_2

import O.Y0_2
import O.p_2

import actions.OpenPlanPurchaseAction

import android.content.Context

import com.calterix.app.data.SavedAccount
import com.calterix.app.network.MeProfile
import com.calterix.app.network.UsageResp
import com.calterix.app.ui.components.GroupedListItem
import com.calterix.app.ui.theme.HoneyColors

import h0.Q_2
import h0.s_2

import t.v_2

import z0.d0_2

/**
 * Implements a three-argument function type (scope, composer, change bits), so an instance can be
 * passed wherever such a lambda is expected. The constructor captures every input the rows need,
 * and invoke never assigns any of these properties.
 */
class SettingsListSectionContent(private val onOpenUsage: () -> Unit, private val active: SavedAccount?, private val context: Context, private val colors: HoneyColors, private val profile: Y0_2, private val clipboard: d0_2, private val dialog: O.d0_2, private val accounts: Y0_2, private val usage: Y0_2) : (v_2, p_2, Int) -> Unit {

    /**
     * The action values read back from the composer are cast to the generic function type () ->
     * Unit, which the compiler reports as unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(sectionScope: v_2, composer: p_2, changed: Int) {
        // Nothing changed and the composer may skip this group
        if ((changed and 0x11) == 16 && composer.D()) {
            // With changed = 0x10 the mask gives 16, so this path runs only if composer.D() also
            // returns true. With changed = 0x11 the mask gives 17, which always falls through to
            // rendering.
            composer.R()
        } else {
            // The cast is nullable, so a null profile gives a null publicId and the ID row is left
            // out. A value of any other type would throw here.
            val meProfile = profile.value as MeProfile?
            val publicId = meProfile?.publicId
            // Paired with the q(false) placed after the ID block. That call runs whether or not
            // the row is shown, so the two calls always match.
            composer.W(-871388817)
            // Each value read back from the composer is compared against this marker by identity.
            // A match makes the code build a new action and pass it to g0.
            val empty = O.l_2.a
            if (publicId != null) {
                // Icons are built once and cached in a static field
                var fingerprintIcon = G_2.h
                // G_2.h is static and shared by every instance of this class. Only the first call
                // that finds it null builds the path, and later calls reuse the stored icon.
                if (fingerprintIcon == null) {
                    val builder = m0.e_2("Rounded.Fingerprint", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val brush = Q_2(s_2.b)
                    val path = B1.b_2.b(17.81f, 4.47f)
                    path.l(-0.08f, 0.0f, -0.16f, -0.02f, -0.23f, -0.06f)
                    path.k(15.66f, 3.42f, 14.0f, 3.0f, 12.01f, 3.0f)
                    path.l(-1.98f, 0.0f, -3.86f, 0.47f, -5.57f, 1.41f)
                    path.l(-0.24f, 0.13f, -0.54f, 0.04f, -0.68f, -0.2f)
                    path.l(-0.13f, -0.24f, -0.04f, -0.55f, 0.2f, -0.68f)
                    path.k(7.82f, 2.52f, 9.86f, 2.0f, 12.01f, 2.0f)
                    path.l(2.13f, 0.0f, 3.99f, 0.47f, 6.03f, 1.52f)
                    path.l(0.25f, 0.13f, 0.34f, 0.43f, 0.21f, 0.67f)
                    path.l(-0.09f, 0.18f, -0.26f, 0.28f, -0.44f, 0.28f)
                    path.j()
                    path.r(3.5f, 9.72f)
                    path.l(-0.1f, 0.0f, -0.2f, -0.03f, -0.29f, -0.09f)
                    path.l(-0.23f, -0.16f, -0.28f, -0.47f, -0.12f, -0.7f)
                    path.l(0.99f, -1.4f, 2.25f, -2.5f, 3.75f, -3.27f)
                    path.k(9.98f, 4.04f, 14.0f, 4.03f, 17.15f, 5.65f)
                    path.l(1.5f, 0.77f, 2.76f, 1.86f, 3.75f, 3.25f)
                    path.l(0.16f, 0.22f, 0.11f, 0.54f, -0.12f, 0.7f)
                    path.l(-0.23f, 0.16f, -0.54f, 0.11f, -0.7f, -0.12f)
                    path.l(-0.9f, -1.26f, -2.04f, -2.25f, -3.39f, -2.94f)
                    path.l(-2.87f, -1.47f, -6.54f, -1.47f, -9.4f, 0.01f)
                    path.l(-1.36f, 0.7f, -2.5f, 1.7f, -3.4f, 2.96f)
                    path.l(-0.08f, 0.14f, -0.23f, 0.21f, -0.39f, 0.21f)
                    path.j()
                    path.r(9.75f, 21.79f)
                    path.l(-0.13f, 0.0f, -0.26f, -0.05f, -0.35f, -0.15f)
                    path.l(-0.87f, -0.87f, -1.34f, -1.43f, -2.01f, -2.64f)
                    path.l(-0.69f, -1.23f, -1.05f, -2.73f, -1.05f, -4.34f)
                    path.l(0.0f, -2.97f, 2.54f, -5.39f, 5.66f, -5.39f)
                    path.t(5.66f, 2.42f, 5.66f, 5.39f)
                    path.l(0.0f, 0.28f, -0.22f, 0.5f, -0.5f, 0.5f)
                    path.t(-0.5f, -0.22f, -0.5f, -0.5f)
                    path.l(0.0f, -2.42f, -2.09f, -4.39f, -4.66f, -4.39f)
                    path.t(-4.66f, 1.97f, -4.66f, 4.39f)
                    path.l(0.0f, 1.44f, 0.32f, 2.77f, 0.93f, 3.85f)
                    path.l(0.64f, 1.15f, 1.08f, 1.64f, 1.85f, 2.42f)
                    path.l(0.19f, 0.2f, 0.19f, 0.51f, 0.0f, 0.71f)
                    path.l(-0.11f, 0.1f, -0.24f, 0.15f, -0.37f, 0.15f)
                    path.j()
                    path.r(16.92f, 19.94f)
                    path.l(-1.19f, 0.0f, -2.24f, -0.3f, -3.1f, -0.89f)
                    path.l(-1.49f, -1.01f, -2.38f, -2.65f, -2.38f, -4.39f)
                    path.l(0.0f, -0.28f, 0.22f, -0.5f, 0.5f, -0.5f)
                    path.t(0.5f, 0.22f, 0.5f, 0.5f)
                    path.l(0.0f, 1.41f, 0.72f, 2.74f, 1.94f, 3.56f)
                    path.l(0.71f, 0.48f, 1.54f, 0.71f, 2.54f, 0.71f)
                    path.l(0.24f, 0.0f, 0.64f, -0.03f, 1.04f, -0.1f)
                    path.l(0.27f, -0.05f, 0.53f, 0.13f, 0.58f, 0.41f)
                    path.l(0.05f, 0.27f, -0.13f, 0.53f, -0.41f, 0.58f)
                    path.l(-0.57f, 0.11f, -1.07f, 0.12f, -1.21f, 0.12f)
                    path.j()
                    path.r(14.91f, 22.0f)
                    path.l(-0.04f, 0.0f, -0.09f, -0.01f, -0.13f, -0.02f)
                    path.l(-1.59f, -0.44f, -2.63f, -1.03f, -3.72f, -2.1f)
                    path.l(-1.4f, -1.39f, -2.17f, -3.24f, -2.17f, -5.22f)
                    path.l(0.0f, -1.62f, 1.38f, -2.94f, 3.08f, -2.94f)
                    path.t(3.08f, 1.32f, 3.08f, 2.94f)
                    path.l(0.0f, 1.07f, 0.93f, 1.94f, 2.08f, 1.94f)
                    path.t(2.08f, -0.87f, 2.08f, -1.94f)
                    path.l(0.0f, -3.77f, -3.25f, -6.83f, -7.25f, -6.83f)
                    path.l(-2.84f, 0.0f, -5.44f, 1.58f, -6.61f, 4.03f)
                    path.l(-0.39f, 0.81f, -0.59f, 1.76f, -0.59f, 2.8f)
                    path.l(0.0f, 0.78f, 0.07f, 2.01f, 0.67f, 3.61f)
                    path.l(0.1f, 0.26f, -0.03f, 0.55f, -0.29f, 0.64f)
                    path.l(-0.26f, 0.1f, -0.55f, -0.04f, -0.64f, -0.29f)
                    path.l(-0.49f, -1.31f, -0.73f, -2.61f, -0.73f, -3.96f)
                    path.l(0.0f, -1.2f, 0.23f, -2.29f, 0.68f, -3.24f)
                    path.l(1.33f, -2.79f, 4.28f, -4.6f, 7.51f, -4.6f)
                    path.l(4.55f, 0.0f, 8.25f, 3.51f, 8.25f, 7.83f)
                    path.l(0.0f, 1.62f, -1.38f, 2.94f, -3.08f, 2.94f)
                    path.t(-3.08f, -1.32f, -3.08f, -2.94f)
                    path.l(0.0f, -1.07f, -0.93f, -1.94f, -2.08f, -1.94f)
                    path.t(-2.08f, 0.87f, -2.08f, 1.94f)
                    path.l(0.0f, 1.71f, 0.66f, 3.31f, 1.87f, 4.51f)
                    path.l(0.95f, 0.94f, 1.86f, 1.46f, 3.27f, 1.85f)
                    path.l(0.27f, 0.07f, 0.42f, 0.35f, 0.35f, 0.61f)
                    path.l(-0.05f, 0.23f, -0.26f, 0.38f, -0.47f, 0.38f)
                    path.j()
                    // The path is added to the builder before builder.b() is read, so the icon
                    // stored in the static field includes it.
                    m0.e_2.a(builder, path.i, 0, brush)
                    fingerprintIcon = builder.b()
                    G_2.h = fingerprintIcon
                }
                composer.W(-666804935)
                // Uses the non-short-circuit `or`, so the checks on clipboard and on publicId both
                // run on every pass, even when the first one is already true.
                val copyKeysChanged = composer.h(clipboard) or composer.f(publicId)
                var copyAction = composer.M()
                // The copy action is rebuilt when either input changes, so it never holds an
                // outdated clipboard or ID. Code 0 is passed together with the current publicId.
                if (copyKeysChanged || copyAction === empty) {
                    copyAction = CopyToClipboardAction(clipboard, publicId, 0)
                    composer.g0(copyAction)
                }
                composer.q(false)
                // Title "My ID" with the ID itself as the value. The subtitle tells the user to
                // send the ID to support when upgrading a plan and to tap the row to copy it.
                GroupedListItem("我的 ID", null, fingerprintIcon, 0L, publicId, "升级套餐时把 ID 发给客服，点击复制", 0L, false, false, copyAction as () -> Unit, composer, 196614, 0, 970)
            }
            composer.q(false)

            // This icon lives in its own static field, G_2.n, and follows the same build-once rule
            // as the fingerprint icon.
            var vpnKeyIcon = G_2.n
            if (vpnKeyIcon == null) {
                val builder = m0.e_2("Rounded.VpnKey", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = Q_2(s_2.b)
                val path = B1.b_2.b(12.65f, 10.0f)
                path.k(11.7f, 7.31f, 8.9f, 5.5f, 5.77f, 6.12f)
                path.l(-2.29f, 0.46f, -4.15f, 2.29f, -4.63f, 4.58f)
                path.k(0.32f, 14.57f, 3.26f, 18.0f, 7.0f, 18.0f)
                path.l(2.61f, 0.0f, 4.83f, -1.67f, 5.65f, -4.0f)
                path.n(17.0f)
                path.x(2.0f)
                path.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.t(2.0f, -0.9f, 2.0f, -2.0f)
                path.x(-2.0f)
                path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                path.t(-0.9f, -2.0f, -2.0f, -2.0f)
                path.o(-8.35f)
                path.j()
                path.r(7.0f, 14.0f)
                path.l(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                path.t(0.9f, -2.0f, 2.0f, -2.0f)
                path.t(2.0f, 0.9f, 2.0f, 2.0f)
                path.t(-0.9f, 2.0f, -2.0f, 2.0f)
                path.j()
                m0.e_2.a(builder, path.i, 0, brush)
                vpnKeyIcon = builder.b()
                G_2.n = vpnKeyIcon
            }
            composer.W(-871377016)
            var tokenAction = composer.M()
            // The only trigger for a rebuild is the empty marker, because SettingsStateAction
            // receives just the dialog and the fixed code 4.
            if (tokenAction === empty) {
                tokenAction = SettingsStateAction(dialog, 4)
                composer.g0(tokenAction)
            }
            composer.q(false)
            // Access token row: its subtitle says the token can be viewed and copied, and that it
            // is used for token login in the desktop version. No value text is shown.
            GroupedListItem("访问令牌", null, vpnKeyIcon, 0L, null, "查看和复制，电脑版「令牌登录」使用", 0L, false, false, tokenAction as () -> Unit, composer, 196614, 6, 986)

            // The key icon is kept in t4.l_2.g rather than in G_2, but the null check and single
            // build work the same way.
            var keyIcon = t4.l_2.g
            if (keyIcon == null) {
                val builder = m0.e_2("Rounded.Key", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = Q_2(s_2.b)
                val path = N1.d_2(4)
                path.r(20.59f, 10.0f)
                path.o(-7.94f)
                path.k(11.7f, 7.31f, 8.89f, 5.5f, 5.77f, 6.12f)
                path.l(-2.29f, 0.46f, -4.15f, 2.3f, -4.63f, 4.58f)
                path.k(0.32f, 14.58f, 3.26f, 18.0f, 7.0f, 18.0f)
                path.l(2.61f, 0.0f, 4.83f, -1.67f, 5.65f, -4.0f)
                path.n(13.0f)
                path.q(1.29f, 1.29f)
                path.l(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                path.p(17.0f, 14.0f)
                path.q(1.29f, 1.29f)
                path.l(0.39f, 0.39f, 1.03f, 0.39f, 1.42f, 0.0f)
                path.q(2.59f, -2.61f)
                path.l(0.39f, -0.39f, 0.39f, -1.03f, -0.01f, -1.42f)
                path.q(-0.99f, -0.97f)
                path.k(21.1f, 10.1f, 20.85f, 10.0f, 20.59f, 10.0f)
                path.j()
                path.r(7.0f, 15.0f)
                path.l(-1.65f, 0.0f, -3.0f, -1.35f, -3.0f, -3.0f)
                path.l(0.0f, -1.65f, 1.35f, -3.0f, 3.0f, -3.0f)
                path.t(3.0f, 1.35f, 3.0f, 3.0f)
                path.k(10.0f, 13.65f, 8.65f, 15.0f, 7.0f, 15.0f)
                path.j()
                m0.e_2.a(builder, path.i, 0, brush)
                keyIcon = builder.b()
                t4.l_2.g = keyIcon
            }
            composer.W(-871373429)
            var addAccountAction = composer.M()
            if (addAccountAction === empty) {
                // Code 5 distinguishes this dialog action from its neighbours. Each row in this
                // section uses a different code.
                addAccountAction = SettingsStateAction(dialog, 5)
                composer.g0(addAccountAction)
            }
            composer.q(false)
            // Add account row: the subtitle says a token is entered to activate an account, and
            // that several accounts can be saved and switched at any time.
            GroupedListItem("添加账号", null, keyIcon, 0L, null, "输入令牌激活，可保存多个账号随时切换", 0L, false, false, addAccountAction as () -> Unit, composer, 196614, 6, 986)

            var accountCircleIcon = G_2.c
            if (accountCircleIcon == null) {
                val builder = m0.e_2("Rounded.AccountCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = Q_2(s_2.b)
                val path = B1.b_2.b(12.0f, 2.0f)
                path.k(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                path.t(4.48f, 10.0f, 10.0f, 10.0f)
                path.t(10.0f, -4.48f, 10.0f, -10.0f)
                path.s(17.52f, 2.0f, 12.0f, 2.0f)
                path.j()
                path.r(12.0f, 6.0f)
                path.l(1.93f, 0.0f, 3.5f, 1.57f, 3.5f, 3.5f)
                path.s(13.93f, 13.0f, 12.0f, 13.0f)
                path.t(-3.5f, -1.57f, -3.5f, -3.5f)
                path.s(10.07f, 6.0f, 12.0f, 6.0f)
                path.j()
                path.r(12.0f, 20.0f)
                path.l(-2.03f, 0.0f, -4.43f, -0.82f, -6.14f, -2.88f)
                path.k(7.55f, 15.8f, 9.68f, 15.0f, 12.0f, 15.0f)
                path.t(4.45f, 0.8f, 6.14f, 2.12f)
                path.k(16.43f, 19.18f, 14.03f, 20.0f, 12.0f, 20.0f)
                path.j()
                m0.e_2.a(builder, path.i, 0, brush)
                accountCircleIcon = builder.b()
                G_2.c = accountCircleIcon
            }
            // Requires accounts.value to be a non-null List, because the cast is not nullable. For
            // example, a list of three saved accounts gives "3 个账号" ("3 accounts").
            val str = "${(accounts.value as List<*>).size} 个账号"
            composer.W(-871369461)
            var switchAccountAction = composer.M()
            if (switchAccountAction === empty) {
                // Code 6 opens the account-switching dialog action. As with the other
                // SettingsStateAction rows, it is rebuilt only from the empty marker.
                switchAccountAction = SettingsStateAction(dialog, 6)
                composer.g0(switchAccountAction)
            }
            composer.q(false)
            // Shows the account count as the value text and passes null for the subtitle.
            GroupedListItem("切换账号", null, accountCircleIcon, 0L, str, null, 0L, false, false, switchAccountAction as () -> Unit, composer, 6, 6, 1002)

            var pieChartIcon = q0.c_2.i
            if (pieChartIcon == null) {
                val builder = m0.e_2("Rounded.PieChart", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = Q_2(s_2.b)
                val path = N1.d_2(4)
                path.r(11.0f, 3.18f)
                path.x(17.64f)
                path.l(0.0f, 0.64f, -0.59f, 1.12f, -1.21f, 0.98f)
                path.k(5.32f, 20.8f, 2.0f, 16.79f, 2.0f, 12.0f)
                path.t(3.32f, -8.8f, 7.79f, -9.8f)
                path.l(0.62f, -0.14f, 1.21f, 0.34f, 1.21f, 0.98f)
                path.j()
                path.r(13.03f, 3.18f)
                path.x(6.81f)
                path.l(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                path.o(6.79f)
                path.l(0.64f, 0.0f, 1.12f, -0.59f, 0.98f, -1.22f)
                path.l(-0.85f, -3.76f, -3.8f, -6.72f, -7.55f, -7.57f)
                path.l(-0.63f, -0.14f, -1.22f, 0.34f, -1.22f, 0.98f)
                path.j()
                path.r(13.03f, 14.01f)
                path.x(6.81f)
                path.l(0.0f, 0.64f, 0.59f, 1.12f, 1.22f, 0.98f)
                path.l(3.76f, -0.85f, 6.71f, -3.82f, 7.56f, -7.58f)
                path.l(0.14f, -0.62f, -0.35f, -1.22f, -0.98f, -1.22f)
                path.o(-6.79f)
                path.l(-0.56f, 0.01f, -1.01f, 0.46f, -1.01f, 1.01f)
                path.j()
                m0.e_2.a(builder, path.i, 0, brush)
                pieChartIcon = builder.b()
                q0.c_2.i = pieChartIcon
            }
            // A null usage response, or one whose models list is null, leaves modelCount null so
            // the row shows no count. Five models, for example, give "5 个模型" ("5 models").
            val usageResp = usage.value as UsageResp?
            val modelCount = usageResp?.models?.let { "${it.size} 个模型" }
            // onOpenUsage is passed straight through, so no action is stored for this row and no
            // group is opened around it.
            GroupedListItem("用量与额度", null, pieChartIcon, 0L, modelCount, null, 0L, false, false, onOpenUsage, composer, 6, 0, 1002)

            var computerIcon = B_2.d
            if (computerIcon == null) {
                val builder = m0.e_2("Rounded.Computer", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val brush = Q_2(s_2.b)
                val path = B1.b_2.b(20.0f, 18.0f)
                path.l(1.1f, 0.0f, 1.99f, -0.9f, 1.99f, -2.0f)
                path.p(22.0f, 6.0f)
                path.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                path.n(4.0f)
                path.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                path.x(10.0f)
                path.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.n(1.0f)
                path.l(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                path.t(0.45f, 1.0f, 1.0f, 1.0f)
                path.o(22.0f)
                path.l(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                path.t(-0.45f, -1.0f, -1.0f, -1.0f)
                path.o(-3.0f)
                path.j()
                path.r(5.0f, 6.0f)
                path.o(14.0f)
                path.l(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
                path.x(8.0f)
                path.l(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                path.n(5.0f)
                path.l(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                path.w(7.0f)
                path.l(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                path.j()
                m0.e_2.a(builder, path.i, 0, brush)
                computerIcon = builder.b()
                // The computer icon follows the build-once rule, stored in B_2.d.
                B_2.d = computerIcon
            }
            composer.W(-871361209)
            var desktopLoginAction = composer.M()
            if (desktopLoginAction === empty) {
                // Code 7 is used for the desktop login action.
                desktopLoginAction = SettingsStateAction(dialog, 7)
                composer.g0(desktopLoginAction)
            }
            composer.q(false)
            // Desktop login row: the subtitle says it fetches a pairing code, and that the desktop
            // version and the phone share the same account and quota.
            GroupedListItem("在电脑上登录", null, computerIcon, 0L, null, "获取配对码，电脑版与手机共用账号和额度", 0L, false, false, desktopLoginAction as () -> Unit, composer, 196614, 6, 986)

            val redeemIcon = B_2.w()
            composer.W(-871358455)
            var redeemAction = composer.M()
            if (redeemAction === empty) {
                redeemAction = SettingsStateAction(dialog, 8)
                composer.g0(redeemAction)
            }
            composer.q(false)
            // Redeem code row: both the value text and the subtitle are null, so only the title
            // and icon are passed.
            GroupedListItem("兑换码", null, redeemIcon, 0L, null, null, 0L, false, false, redeemAction as () -> Unit, composer, 6, 6, 1018)

            val pointsIcon = t4.d_2.C()
            composer.W(-871354582)
            var pointsAction = composer.M()
            if (pointsAction === empty) {
                // Code 9 is used for the points action.
                pointsAction = SettingsStateAction(dialog, 9)
                composer.g0(pointsAction)
            }
            composer.q(false)
            // Points row: the subtitle says points are spent when the quota runs out or when a
            // model outside the plan is used, and that they sync between phone and desktop.
            GroupedListItem("积分抵扣", null, pointsIcon, 0L, null, "额度不足或用套餐外模型时用积分，手机电脑同步", 0L, false, false, pointsAction as () -> Unit, composer, 196614, 6, 986)

            val purchaseIcon = t4.d_2.D()
            // Computed from the same active property that is checked before the last two rows.
            // Here it is only passed as a boolean argument to the purchase row.
            val hasActive = active != null
            composer.W(-871350683)
            val contextChanged = composer.h(context)
            var purchaseAction = composer.M()
            // Rebuilt whenever the check on context reports true, so the stored
            // OpenPlanPurchaseAction is built from the context of the current call.
            if (contextChanged || purchaseAction === empty) {
                purchaseAction = OpenPlanPurchaseAction(context, 3)
                composer.g0(purchaseAction)
            }
            composer.q(false)
            // "Buy plan" row: it passes hasActive where every other row passes false.
            GroupedListItem("购买套餐", null, purchaseIcon, 0L, null, null, 0L, false, hasActive, purchaseAction as () -> Unit, composer, 6, 0, 762)

            // The next two rows appear only while an account is active. Without one, the list ends
            // at the purchase row.
            if (this.active != null) {
                val editIcon = q0.c_2.i()
                // Profile is read again here rather than reusing meProfile. A null profile or a
                // null nickname leaves the value text empty.
                val meProfile2 = profile.value as MeProfile?
                val nickname = meProfile2?.nickname
                composer.W(-871342997)
                var nicknameAction = composer.M()
                if (nicknameAction === empty) {
                    nicknameAction = SettingsStateAction(dialog, 10)
                    composer.g0(nicknameAction)
                }
                composer.q(false)
                // Edit nickname row: it shows the current nickname, if any, as its value.
                GroupedListItem("修改昵称", null, editIcon, 0L, nickname, null, 0L, false, false, nicknameAction as () -> Unit, composer, 6, 6, 1002)

                val freeTierIcon = t4.d_2.B()
                // Only this row passes a colour other than 0L, taking the accent colour from the
                // colors property.
                val accentColor = colors.accent
                composer.W(-871338711)
                var freeTierAction = composer.M()
                if (freeTierAction === empty) {
                    freeTierAction = SettingsStateAction(dialog, 11)
                    composer.g0(freeTierAction)
                }
                composer.q(false)
                // "Switch to free quota" row: it opens the dialog action with code 11, and its
                // fixed integer arguments differ from every other row.
                GroupedListItem("切换到免费额度", null, freeTierIcon, accentColor, null, null, 0L, false, false, freeTierAction as () -> Unit, composer, 100663302, 6, 754)
            }
        }
    }
}
