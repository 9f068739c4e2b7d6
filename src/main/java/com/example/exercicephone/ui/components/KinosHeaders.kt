/*
 * Stateless Compose headers for the app's screens: a detail header, two creation top bars (plain
 * and with an emoji badge), a list header, a dashboard header and a section label. Each caller
 * supplies the text and click callbacks, and nothing is stored between recompositions. The back
 * buttons all draw the shared private BackChevronIcon. Both creation bars draw their save action
 * through RadialGradientCtaContent. An optional action is shown only when its callback and its
 * icon or text are both non-null.
 */
package com.example.exercicephone.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.exercicephone.ui.theme.OnBackgroundDark
import com.example.exercicephone.ui.theme.OnBackgroundVariant
import com.example.exercicephone.ui.theme.OnSurfaceVariant
import com.example.exercicephone.ui.theme.Primary
import com.example.exercicephone.ui.theme.SurfaceVariantDark

/**
 * Header pour les ecrans de detail.
 * Retour + titre + action optionnelle.
 */
@Composable
fun KinosDetailHeader(
    title: String,
    icon: ImageVector? = null,
    onBackClick: () -> Unit,
    onActionClick: (() -> Unit)? = null,
    actionIcon: ImageVector? = Icons.Outlined.MoreVert,
    actionContentDescription: String = "Options",
    modifier: Modifier = Modifier
) {
    // SpaceBetween places the back button at the start and the action slot at the end. The middle
    // Row takes the remaining width through weight(1f), so the title is centred on the whole row
    // only because both side slots are 40dp wide.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Bouton retour
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.size(40.dp)
        ) {
            // The 24dp chevron sits inside a 40dp touch target; the same sizes appear in the
            // action slot below.
            BackChevronIcon(
                tint = OnBackgroundDark,
                modifier = Modifier.size(24.dp)
            )
        }

        // Titre centre
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This inner Row wraps its content, so the icon and title are centred as one group.
            // spacedBy adds the 8dp gap only between children, so a title with no icon gets no
            // stray offset.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The leading icon has a null contentDescription, so screen readers announce only
                // the title text.
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = OnBackgroundDark
                    )
                }
                // No maxLines is set, so a title longer than the weighted space wraps onto more
                // lines instead of pushing the side slots.
                Text(
                    text = title,
                    color = OnBackgroundDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Light
                )
            }
        }

        // Action optionnelle, sinon un espace de meme taille pour garder le titre centre
        if (onActionClick != null && actionIcon != null) {
            // The action needs both a callback and an icon. Because actionIcon defaults to
            // MoreVert, passing only onActionClick shows an overflow button. Passing actionIcon =
            // null hides the action even when a callback is given.
            IconButton(
                onClick = onActionClick,
                modifier = Modifier.size(40.dp)
            ) {
                Icon(
                    imageVector = actionIcon,
                    contentDescription = actionContentDescription,
                    modifier = Modifier.size(24.dp),
                    tint = OnSurfaceVariant
                )
            }
        } else {
            // The 40dp spacer keeps the title centred when there is no action. For example, on a
            // 360dp-wide screen the 4dp padding on each side leaves 352dp, and two 40dp slots
            // leave 272dp centred for the title.
            Spacer(modifier = Modifier.size(40.dp))
        }
    }
}

/**
 * Header pour les ecrans de creation.
 * Retour + titre + action sauvegarder.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KinosCreateHeader(
    title: String,
    onBackClick: () -> Unit,
    onActionClick: (() -> Unit)? = null,
    actionText: String? = "Enregistrer",
    actionEnabled: Boolean = true,
    subtitle: String? = null,
    modifier: Modifier = Modifier
) {
    // The container is transparent, so the screen background shows behind the bar. The Material
    // TopAppBar lays out the navigation icon, title and actions slots itself.
    TopAppBar(
        modifier = modifier,
        title = {
            Column {
                Text(
                    text = title,
                    color = OnBackgroundDark,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Light
                )
                // The subtitle line is added under the title only when a subtitle is passed;
                // otherwise the Column holds the title alone.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = OnBackgroundVariant,
                        fontWeight = FontWeight.Light,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                BackChevronIcon(
                    tint = OnBackgroundDark,
                    modifier = Modifier.size(24.dp)
                )
            }
        },
        actions = {
            if (onActionClick != null && actionText != null) {
                // The save action needs both a callback and a label. actionText defaults to
                // "Enregistrer", so a callback alone is enough to show it. actionEnabled goes to
                // both the button, which blocks clicks, and the content, which changes its look,
                // so the two always agree.
                TextButton(
                    onClick = onActionClick,
                    enabled = actionEnabled
                ) {
                    // The label and halo come from the shared helper at the end of the file, so
                    // both creation headers look the same.
                    RadialGradientCtaContent(
                        label = actionText,
                        enabled = actionEnabled
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = OnSurfaceVariant,
            titleContentColor = OnBackgroundDark
        )
    )
}

/**
 * Header de creation avec un emoji devant le titre.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KinosCreateHeaderWithEmoji(
    emoji: String,
    title: String,
    subtitle: String? = null,
    onBackClick: () -> Unit,
    onActionClick: () -> Unit,
    actionText: String = "Enregistrer",
    actionEnabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // This bar mirrors KinosCreateHeader, but onActionClick and actionText are non-null here, so
    // the save action is always present.
    TopAppBar(
        modifier = modifier,
        title = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 40dp circle filled with SurfaceVariantDark at half alpha forms the badge
                // behind the emoji.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(
                            SurfaceVariantDark.copy(alpha = 0.5f),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The emoji is drawn as plain text at 20sp, the same size as the title beside
                    // it.
                    Text(text = emoji, fontSize = 20.sp)
                }
                // The title column uses the same styles as KinosCreateHeader, so both creation
                // bars match.
                Column {
                    Text(
                        text = title,
                        color = OnBackgroundDark,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Light
                    )
                    // As in KinosCreateHeader, the second line appears only for a non-null
                    // subtitle.
                    if (subtitle != null) {
                        Text(
                            text = subtitle,
                            color = OnBackgroundVariant,
                            fontWeight = FontWeight.Light,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                BackChevronIcon(
                    tint = OnBackgroundDark,
                    modifier = Modifier.size(24.dp)
                )
            }
        },
        actions = {
            TextButton(
                onClick = onActionClick,
                enabled = actionEnabled
            ) {
                // The same enabled flag feeds both the TextButton and the content, as in
                // KinosCreateHeader.
                RadialGradientCtaContent(
                    label = actionText,
                    enabled = actionEnabled
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = OnSurfaceVariant,
            titleContentColor = OnBackgroundDark
        )
    )
}

/**
 * Header pour les listes (section title + action).
 */
@Composable
fun KinosListHeader(
    title: String,
    actionIcon: ImageVector? = null,
    onActionClick: (() -> Unit)? = null,
    actionContentDescription: String = "Action",
    secondaryActionIcon: ImageVector? = null,
    onSecondaryActionClick: (() -> Unit)? = null,
    secondaryActionContentDescription: String = "Action secondaire",
    modifier: Modifier = Modifier
) {
    // The title sits at the start and the action group at the end; the outer padding is 16dp by
    // 12dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Kotlin's uppercase() converts without regard to the device locale. The letter spacing
        // and labelLarge style match KinosSectionHeader, so list and section titles look alike.
        Text(
            text = title.uppercase(),
            color = OnBackgroundVariant,
            fontWeight = FontWeight.Light,
            letterSpacing = 1.5.sp,
            style = MaterialTheme.typography.labelLarge
        )

        // The secondary action is emitted before the primary one, so the primary action always
        // ends up at the far right. Both buttons are 36dp high, so Alignment.Top causes no visible
        // offset between them.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each action is shown only when both its icon and its callback are non-null; either
            // one missing hides it.
            if (secondaryActionIcon != null && onSecondaryActionClick != null) {
                IconButton(
                    onClick = onSecondaryActionClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        imageVector = secondaryActionIcon,
                        contentDescription = secondaryActionContentDescription,
                        modifier = Modifier.size(20.dp),
                        tint = OnSurfaceVariant
                    )
                }
            }
            // The primary action follows the same both-non-null rule, independently of the
            // secondary one.
            if (actionIcon != null && onActionClick != null) {
                IconButton(
                    onClick = onActionClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        imageVector = actionIcon,
                        contentDescription = actionContentDescription,
                        modifier = Modifier.size(20.dp),
                        tint = OnSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * Header pour le dashboard (salutation + titre + action).
 */
@Composable
fun KinosDashboardHeader(
    greeting: String? = null,
    title: String,
    actionIcon: ImageVector? = null,
    onActionClick: (() -> Unit)? = null,
    actionContentDescription: String = "Action",
    modifier: Modifier = Modifier
) {
    // The dashboard header uses the same row layout as the list header, with a larger headline
    // title.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The optional greeting is stacked above the title in this column.
        Column {
            if (greeting != null) {
                Text(
                    text = greeting,
                    color = OnBackgroundVariant,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Text(
                text = title,
                color = OnBackgroundDark,
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.headlineMedium
            )
        }

        // No spacer replaces a missing action. SpaceBetween with a single child keeps the text
        // column at the start.
        if (actionIcon != null && onActionClick != null) {
            IconButton(
                onClick = onActionClick,
                modifier = Modifier.size(40.dp)
            ) {
                Icon(
                    imageVector = actionIcon,
                    contentDescription = actionContentDescription,
                    modifier = Modifier.size(24.dp),
                    tint = OnSurfaceVariant
                )
            }
        }
    }
}

/**
 * A plain uppercase label with no actions, styled like the KinosListHeader title but with 8dp
 * vertical padding.
 */
@Composable
fun KinosSectionHeader(
    title: String,
    modifier: Modifier = Modifier
) {
    // The padding is chained after the caller's modifier, so anything the caller adds, such as a
    // background, wraps outside the padding.
    Text(
        text = title.uppercase(),
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = OnBackgroundVariant,
        fontWeight = FontWeight.Light,
        letterSpacing = 1.5.sp,
        style = MaterialTheme.typography.labelLarge
    )
}

/**
 * Chevron de retour des headers.
 */
@Composable
private fun BackChevronIcon(
    tint: Color,
    modifier: Modifier = Modifier
) {
    // The fixed "Retour" description lets every back button be announced the same way. Callers
    // choose the tint and size.
    Icon(
        imageVector = Icons.Outlined.ChevronLeft,
        contentDescription = "Retour",
        modifier = modifier,
        tint = tint
    )
}

/**
 * Libellé de l'action des headers de création, sur un halo radial tant qu'elle est active.
 */
@Composable
private fun RadialGradientCtaContent(
    label: String,
    enabled: Boolean
) {
    // When enabled, the brush fades from Primary at 15% alpha in the middle to transparent at the
    // edge. When disabled, both gradient stops are transparent, so no halo shows. CircleShape
    // rounds the corners by half the height, so on this wider-than-tall box it draws a pill.
    Box(
        modifier = Modifier.background(
            if (enabled) Brush.radialGradient(listOf(Primary.copy(alpha = 0.15f), Color.Transparent))
            else Brush.radialGradient(listOf(Color.Transparent, Color.Transparent)),
            CircleShape
        ),
        contentAlignment = Alignment.Center
    ) {
        // The explicit colour overrides the TextButton content colour: Primary when enabled, or
        // OnSurfaceVariant at half alpha when disabled. The 8dp by 4dp padding also sets the size
        // of the halo box.
        Text(
            text = label,
            color = if (enabled) Primary else OnSurfaceVariant.copy(alpha = 0.5f),
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}
