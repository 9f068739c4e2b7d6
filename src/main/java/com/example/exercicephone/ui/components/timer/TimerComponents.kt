/*
 * Three stateless pieces of the running timer: the time text, the phase header and the control
 * row. Each draws only from its parameters. TimerControls maps the current TimerStatus and the
 * TimerConfig flags to buttons and reports taps as TimerAction values through onAction. The caller
 * must apply each action and pass back the new status before the buttons change.
 */
package com.example.exercicephone.ui.components.timer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Temps du timer en "m:ss", estompé pendant la pause.
 */
@Composable
fun TimerTimeDisplay(
    currentTime: Int,
    status: TimerStatus,
    modifier: Modifier = Modifier,
    color: Color = FlowStateColors.TextPrimary
) {
    // The time is dimmed to half opacity only while Paused. Every other status shows it at full
    // opacity.
    Text(
        text = formatTimerTime(currentTime),
        modifier = modifier.alpha(if (status == TimerStatus.Paused) 0.5f else 1f),
        color = color,
        fontSize = 56.sp,
        fontWeight = FontWeight.Light
    )
}

/**
 * Phase en cours, dans sa couleur, avec son rang et sa consigne.
 */
@Composable
fun TimerPhaseIndicator(
    phaseInfo: PhaseInfo,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // When getPhaseColor returns null, the phase name falls back to the primary text colour.
        Text(
            text = phaseInfo.currentPhase,
            color = phaseInfo.getPhaseColor() ?: FlowStateColors.TextPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium
        )
        // The index is zero-based and is shown plus one. Index 0 of 4 phases reads "Phase 1 / 4".
        Text(
            text = "Phase ${phaseInfo.currentPhaseIndex + 1} / ${phaseInfo.totalPhases}",
            color = FlowStateColors.TextSecondary,
            fontSize = 12.sp
        )
        // When phaseInstruction is null, the instruction line is left out and the column has only
        // two lines.
        phaseInfo.phaseInstruction?.let {
            Text(text = it, color = FlowStateColors.TextMuted, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Boutons du timer selon son état : démarrer, pause (et suivant si la config le permet),
 * reprendre et arrêter. Aucun bouton une fois terminé.
 */
@Composable
fun TimerControls(
    status: TimerStatus,
    config: TimerConfig,
    onAction: (TimerAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Every button uses weight(1f), so one button fills the row and two split it in half.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Any status not handled below, such as a finished timer, falls into the empty else branch
        // and leaves the row blank.
        when (status) {
            // In Idle the only button is Start.
            TimerStatus.Idle -> FlowControlButton({ onAction(TimerAction.Start) }, "Démarrer", Modifier.weight(1f)) {
                Icon(Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
            }
            // Running can show zero, one or two buttons. Pause appears only with allowPause and
            // Skip only with allowSkip, and with both off the row is empty.
            TimerStatus.Running -> {
                if (config.allowPause) {
                    FlowControlButton({ onAction(TimerAction.Pause) }, "Pause", Modifier.weight(1f), isPrimary = false) {
                        Icon(Icons.Default.Pause, contentDescription = null, modifier = Modifier.size(18.dp))
                    }
                }
                if (config.allowSkip) {
                    FlowControlButton({ onAction(TimerAction.Skip) }, "Suivant", Modifier.weight(1f)) {
                        Icon(Icons.Default.SkipNext, contentDescription = null, modifier = Modifier.size(18.dp))
                    }
                }
            }
            // Paused always offers Resume and Stop, whatever the config says. In this component,
            // Stop is reachable only from the paused state.
            TimerStatus.Paused -> {
                FlowControlButton({ onAction(TimerAction.Resume) }, "Reprendre", Modifier.weight(1f)) {
                    Icon(Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
                }
                FlowControlButton({ onAction(TimerAction.Stop) }, "Arrêter", Modifier.weight(1f), isPrimary = false) {
                    Icon(Icons.Default.Stop, contentDescription = null, modifier = Modifier.size(18.dp))
                }
            }
            else -> {}
        }
    }
}
